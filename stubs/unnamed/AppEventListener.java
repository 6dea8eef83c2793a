// Stand-in for the AppBrain SDK's app-event hook: turns a logged click into an event, and gives
// the interval between sends.
package unnamed;

import com.appbrain.i.c.c_2;

abstract class AppEventListener {

    abstract void onEvent(String packageName, c_2 type, String extra, String extra2, boolean shouldSendNow);

    /** Records a click on an ad. */
    final void logEvent(String packageName, String extra, String extra2) {
        onEvent(packageName, c_2.CLICK, extra, extra2, false);
    }

    /** Milliseconds until the next send; negative: none planned (no ad server gives one). */
    long getSendDelay() {
        return -1;
    }
}
