// Stand-in for the AppBrain SDK's helpers: posting to the main thread, and finding the activity
// behind a context.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

final class SdkUtils {

    private SdkUtils() {
    }

    /** Runs the task on the main thread, after what is already posted there. */
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The activity that context is or wraps, or null. */
    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
