// Stand-in for the AppBrain SDK's banner layouts: formats 0-3 (text or image ads), the one-line
// fallback, and the colour styles; a layout builds the banner's view from an ad's texts.
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class AdLayouts {

    /** An ad's texts and what its click does. */
    static final class Content {
        final String title;
        final String description;
        final String buttonText;
        final View.OnClickListener onClick;

        Content(String title, String description, String buttonText, View.OnClickListener onClick) {
            this.title = title;
            this.description = description;
            this.buttonText = buttonText;
            this.onClick = onClick;
        }
    }

    /** A banner's background and text colours. */
    static final class Style {
        final int background;
        final int text;

        Style(int background, int text) {
            this.background = background;
            this.text = text;
        }
    }

    /** All a layout needs to build a banner (the image is not fetched: there is no network). */
    static final class Params {
        final Content content;
        final String imageUrl;
        final Style style;
        final int width;
        final int height;

        Params(Content content, String imageUrl, Style style, int width, int height) {
            this.content = content;
            this.imageUrl = imageUrl;
            this.style = style;
            this.width = width;
            this.height = height;
        }
    }

    /** One banner layout: whether it is made for an image, whether it takes a style, one line or two. */
    static final class Layout {
        private final boolean image;
        private final boolean styleable;
        private final boolean oneLine;

        Layout(boolean image, boolean styleable, boolean oneLine) {
            this.image = image;
            this.styleable = styleable;
            this.oneLine = oneLine;
        }

        boolean isStyleable() {
            return styleable;
        }

        View createView(Context context, Params params) {
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(oneLine ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            view.setBackgroundColor(params.style.background);
            view.setLayoutParams(new LinearLayout.LayoutParams(params.width, params.height));
            TextView title = new TextView(context);
            title.setText(params.content.title);
            title.setTextColor(params.style.text);
            view.addView(title);
            if (!oneLine) {
                TextView description = new TextView(context);
                description.setText(params.content.description);
                description.setTextColor(params.style.text);
                view.addView(description);
            }
            Button button = new Button(context);
            button.setText(params.content.buttonText);
            button.setOnClickListener(params.content.onClick);
            view.addView(button);
            view.setOnClickListener(params.content.onClick);
            return view;
        }
    }

    static final Style[] STYLES = {
            new Style(Color.WHITE, Color.BLACK),
            new Style(Color.BLACK, Color.WHITE),
            new Style(Color.DKGRAY, Color.WHITE),
            new Style(Color.LTGRAY, Color.BLACK)
    };

    /** Formats 0-3: text, image, styled text, styled image. */
    private static final Layout[] FORMATS = {
            new Layout(false, false, false),
            new Layout(true, false, false),
            new Layout(false, true, false),
            new Layout(true, true, false)
    };

    static final Layout FALLBACK = new Layout(false, false, true);

    private AdLayouts() {
    }

    static boolean needsImage(int format) {
        return FORMATS[format].image;
    }

    static int defaultFormat(boolean hasImage) {
        return hasImage ? 1 : 0;
    }

    static Layout layoutFor(int format) {
        return FORMATS[format];
    }
}
