// Stand-in for the AppBrain SDK's runtime helper: the tasks it is given run at once on the
// calling thread; c() is the SDK's preference file.
package com.appbrain.c;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AppContext;

public final class j {
    private static final j INSTANCE = new j();

    public static j a() {
        return INSTANCE;
    }

    /** Runs the task (in the SDK, on its background thread). */
    public final void a(Runnable task) {
        task.run();
    }

    /** Runs the task (in the SDK, on the main thread). */
    public final void c(Runnable task) {
        task.run();
    }

    /** The SDK's own preferences (the SDK must be initialised). */
    public final SharedPreferences c() {
        return AppContext.get().getSharedPreferences("appbrain", Context.MODE_PRIVATE);
    }
}
