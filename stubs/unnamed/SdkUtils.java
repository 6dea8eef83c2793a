// Stand-in for the AppBrain SDK's helpers: the task given to post runs at once (in the SDK, it is
// posted to the main thread); no activity is looked for behind a context.
package unnamed;

import android.app.Activity;
import android.content.Context;

final class SdkUtils {

    static void post(Runnable task) {
        task.run();
    }

    static Activity findActivity(Context context) {
        return null;
    }
}
