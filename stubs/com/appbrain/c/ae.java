// Stand-in for the AppBrain SDK's background task: a() and then a(result) with what it returned,
// both run at once on the calling thread.
package com.appbrain.c;

public abstract class ae {

    protected abstract Object a();

    protected abstract void a(Object result);

    /** Runs the task. */
    public final void a(Void... params) {
        a(a());
    }
}
