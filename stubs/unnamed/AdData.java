// Stand-in for the AppBrain SDK's ad data: the texts and targets of one ad of a response.
package unnamed;

import com.appbrain.i.c.d;

final class AdData {
    final String title;
    final String description;
    final String buttonText;
    final String imageUrl;
    final String clickUrl;
    final String packageName;
    final String targetUrl;
    final String action;
    final int zone;
    final boolean logClick;

    AdData(d response, int index) {
        d.Ad ad = response.ads.get(index);
        title = ad.title;
        description = ad.description;
        buttonText = ad.buttonText;
        imageUrl = ad.imageUrl;
        clickUrl = ad.clickUrl;
        packageName = ad.packageName;
        targetUrl = ad.targetUrl;
        action = ad.action;
        zone = ad.zone;
        logClick = ad.logClick;
    }
}
