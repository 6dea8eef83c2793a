// Stand-in for the AppBrain SDK's send timer: sends the queued app events once the delay has
// passed; a new delay replaces the planned one, and a negative delay plans none.
package unnamed;

import android.os.Handler;
import android.os.Looper;

final class SendScheduler {
    private static final Runnable SEND = new Runnable() {
        @Override
        public void run() {
            AppEventSender.getInstance().sendThen(NOTHING);
        }
    };
    private static final Runnable NOTHING = new Runnable() {
        @Override
        public void run() {
        }
    };
    private static Handler handler;

    private SendScheduler() {
    }

    static synchronized void scheduleIn(long delay) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(SEND);
        if (delay >= 0) {
            handler.postDelayed(SEND, delay);
        }
    }
}
