// Stand-in for the AppBrain SDK's banner request: which placement, format, style and size are
// asked for, and who hears of a click.
package unnamed;

import com.appbrain.AdId;

final class AdRequest {
    AdId adId;
    String label;
    /** -1: the format that suits the ad. */
    int format = -1;
    int style;
    /** An explicit layout, or null. */
    AdLayouts.Layout size;
    Runnable clickListener;

    AdId getAdId() {
        return adId;
    }

    String getLabel() {
        return label;
    }

    int getFormat() {
        return format;
    }

    int getStyle() {
        return style;
    }

    AdLayouts.Layout getSize() {
        return size;
    }

    void notifyClicked() {
        if (clickListener != null) {
            clickListener.run();
        }
    }
}
