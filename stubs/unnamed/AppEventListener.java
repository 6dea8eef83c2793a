// Stand-in for the AppBrain SDK's app-event hook: a logged click makes no event here, and no send
// is planned.
package unnamed;

import com.appbrain.i.c.AppEventType;

abstract class AppEventListener {

    abstract void onEvent(String packageName, AppEventType type, String extra, String extra2, boolean shouldSendNow);

    final void logEvent(String packageName, String extra, String extra2) {
    }

    long getSendDelay() {
        return 0;
    }
}
