// Stand-in for the AppBrain SDK's banner request: which placement, format, style and size are
// asked for, and who hears of a click. The app makes none, so it asks for nothing.
package unnamed;

import com.appbrain.AdId;

final class AdRequest {

    AdId getAdId() {
        return null;
    }

    String getLabel() {
        return null;
    }

    int getFormat() {
        return 0;
    }

    int getStyle() {
        return 0;
    }

    AdLayouts.Layout getSize() {
        return null;
    }

    void notifyClicked() {
    }
}
