// Stand-in for the AppBrain SDK's task queue: a posted task runs at once on the calling thread
// (in the SDK, in order on a background thread).
package unnamed;

public final class TaskQueue {

    public void post(Runnable task) {
        task.run();
    }
}
