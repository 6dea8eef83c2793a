// Stand-in for the AppBrain SDK's custom-ad factory: the app registers no custom ads, so there is
// none to make.
package unnamed;

import android.content.Context;

import com.appbrain.a.ad;
import com.appbrain.i.c.d;

final class CustomAdFactory {

    static ad create(Context context, AdRequest request, d response) {
        return null;
    }
}
