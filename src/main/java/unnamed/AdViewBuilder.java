/*
 * Turns an ad response into a view factory. create picks one ad from the response, settles its
 * format, layout and style from the request, and returns a builder, a CustomAdFactory ad, or null
 * when nothing can be shown. Later, a(width, height) builds the view for that size: it puts
 * together the click URL from placement and request data and prepares the image URL. A click finds
 * the hosting Activity and hands off to startAdClick, which may log the click through
 * AppEventSender, and then notifies the request.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.appbrain.a.ad;
import com.appbrain.a.be;
import com.appbrain.c.ah;

public final class AdViewBuilder extends ad {

    private final Context context;
    private final AdData adData;
    private final AdRequest request;
    /**
     * True when the request supplied its own layout; a() then skips b(width, height) and keeps the
     * stored layout.
     */
    private final boolean explicitSize;
    private final int adFormat;
    /**
     * Index into AdLayouts.STYLES; create sets it to 0 unless the chosen layout is styleable.
     */
    private final int styleIndex;
    private final AdLayouts.Layout adSize;

    AdViewBuilder(Context context, int adFormat, int styleIndex,
            AdLayouts.Layout adSize, AdRequest request, AdData adData, boolean explicitSize) {
        this.context = context;
        this.adFormat = adFormat;
        this.styleIndex = styleIndex;
        this.adSize = adSize;
        this.request = request;
        this.adData = adData;
        this.explicitSize = explicitSize;
    }

    public static Context getContext(AdViewBuilder adViewBuilder) {
        return adViewBuilder.context;
    }

    /**
     * Returns null for a null response, for one whose a() is 0, or when AdSelector returns a
     * negative index; responses whose g() is true go to CustomAdFactory instead.
     */
    static ad create(Context context, AdRequest request, com.appbrain.i.c.d response) {
        if (response == null) {
            return null;
        }
        if (response.g()) {
            return CustomAdFactory.create(context, request, response);
        }
        if (response.a() == 0) {
            return null;
        }
        int index = AdSelector.getInstance().selectIndex(response);
        if (index < 0) {
            return null;
        }
        AdData adData = new AdData(response, index);
        AdLayouts.Layout explicitLayout = request.getSize();
        AdLayouts.Layout layout;
        int format;
        // An explicit size from the request wins and fixes the format at 10; otherwise the
        // requested format is checked.
        if (explicitLayout != null) {
            layout = explicitLayout;
            format = 10;
        } else {
            format = request.getFormat();
            boolean hasImageUrl = !TextUtils.isEmpty(adData.imageUrl);
            // A format outside 0..3, or one that needs an image when the ad has no image URL,
            // falls back to AdLayouts.defaultFormat; for example, a requested format 5 becomes
            // defaultFormat(hasImageUrl).
            if (format < 0 || format >= 4 || (!hasImageUrl && AdLayouts.needsImage(format))) {
                format = AdLayouts.defaultFormat(hasImageUrl);
            }
            layout = AdLayouts.layoutFor(format);
        }
        int style = layout.isStyleable() ? request.getStyle() : 0;
        return new AdViewBuilder(context, format, style, layout, request, adData, explicitLayout != null);
    }

    /**
     * Passes the click to be.a. Only when logClick is set does it also log adId, url and action
     * through AppEventSender, which then schedules an immediate send.
     */
    public static void startAdClick(Activity activity, String adId, String clickPlacement,
            boolean logClick, final String action, int zone, String url) {
        be.a(activity, clickPlacement, new be.b(logClick, adId, url,
                action, zone));
        if (logClick) {
            AppEventSender.getInstance().log(adId, url, action);
        }
    }

    public static AdData getAdData(AdViewBuilder adViewBuilder) {
        return adViewBuilder.adData;
    }

    public static AdRequest getRequest(AdViewBuilder adViewBuilder) {
        return adViewBuilder.request;
    }

    @Override
    public final ad.b a(int width, int height) {
        AdLayouts.Layout size;
        int adFormat;
        // ad.a.b selects the FALLBACK layout with format 7, and ad.a.c yields no view (null). Any
        // other value keeps the stored format and layout.
        int layoutType = explicitSize ? ad.a.a : b(width, height);
        if (layoutType == ad.a.b) {
            adFormat = 7;
            size = AdLayouts.FALLBACK;
        } else if (layoutType == ad.a.c) {
            return null;
        } else {
            adFormat = this.adFormat;
            size = adSize;
        }
        final AdLayouts.Style style = AdLayouts.STYLES[styleIndex];
        // Packs format and style into one number; for example, format 2 with style 1 gives 2000 +
        // 4096 + 1 = 6097.
        int placement = (adFormat * 1000) + 4096 + styleIndex;
        ClickParams.Builder clickParams = new ClickParams.Builder().setPlacement(placement);
        // The ad id index and the encoded label are added only when the request carries an ad id.
        if (request.getAdId() != null) {
            clickParams.setAdIdIndex(request.getAdId().getIndex());
            clickParams.setLabel(TextEncoder.encode(request.getLabel()));
        }
        final String clickUrl = adData.clickUrl + clickParams.toString();
        // The image URL passes through ah.a with the view height. A result starting with "/" is
        // relative and gets Urls.baseUrl in front.
        String imageUrl = ah.a(adData.imageUrl, height, ah.a.HEIGHT);
        if (imageUrl.startsWith("/")) {
            imageUrl = Urls.baseUrl + imageUrl;
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures clickUrl, so a click reports the same URL that a() returns
                // alongside the view.
                Activity activity = SdkUtils.findActivity(context);
                AdViewBuilder.startAdClick(activity, adData.packageName, adData.targetUrl,
                        adData.logClick, adData.action, adData.zone, clickUrl);
                request.notifyClicked();
            }
        };
        AdLayouts.Content content = new AdLayouts.Content(adData.title, adData.description, adData.buttonText, clickListener);
        AdLayouts.Params params = new AdLayouts.Params(content, imageUrl, style, width, height);
        View view = size.createView(context, params);
        return new ad.b(view, clickUrl);
    }
}
