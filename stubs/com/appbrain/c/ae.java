// Stand-in for the AppBrain SDK's background task: a() runs off the main thread, then a(result)
// runs on the main thread with what it returned.
package com.appbrain.c;

import android.os.Handler;
import android.os.Looper;

public abstract class ae {

    protected abstract Object a();

    protected abstract void a(Object result);

    /** Starts the task. */
    public final void a(Void... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = a();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        a(result);
                    }
                });
            }
        }).start();
    }
}
