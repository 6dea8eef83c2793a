// Stand-in for the AppBrain SDK's banner layouts and colour styles: nothing is built, so a
// layout makes no view.
package unnamed;

import android.content.Context;
import android.view.View;

final class AdLayouts {

    /** An ad's texts and what its click does. */
    static final class Content {

        Content(String title, String description, String buttonText, View.OnClickListener onClick) {
        }
    }

    /** A banner's colours. */
    static final class Style {
    }

    /** All a layout needs to build a banner. */
    static final class Params {

        Params(Content content, String imageUrl, Style style, int width, int height) {
        }
    }

    /** One banner layout. */
    static final class Layout {

        boolean isStyleable() {
            return false;
        }

        View createView(Context context, Params params) {
            return null;
        }
    }

    /** Style 0, the one an unstyleable layout uses. */
    static final Style[] STYLES = new Style[1];

    static final Layout FALLBACK = new Layout();

    static boolean needsImage(int format) {
        return false;
    }

    static int defaultFormat(boolean hasImage) {
        return 0;
    }

    static Layout layoutFor(int format) {
        return new Layout();
    }
}
