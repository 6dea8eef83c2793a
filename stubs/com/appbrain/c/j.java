// Stand-in for the AppBrain SDK's runtime helper: its background thread, the main thread and its
// preference file.
package com.appbrain.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import unnamed.AppContext;
import unnamed.TaskQueue;

public final class j {
    private static final j INSTANCE = new j();

    private final TaskQueue background = new TaskQueue();

    public static j a() {
        return INSTANCE;
    }

    /** Runs the task on the SDK's background thread, in order. */
    public final void a(Runnable task) {
        background.post(task);
    }

    /** Runs the task on the main thread, after what is already posted there. */
    public final void c(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The SDK's own preferences (the SDK must be initialised). */
    public final SharedPreferences c() {
        return AppContext.get().getSharedPreferences("appbrain", Context.MODE_PRIVATE);
    }
}
