// Stand-in for the AppBrain SDK's task queue: runs posted tasks one at a time, in order, off the
// main thread.
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class TaskQueue {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AppBrain-queue");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void post(Runnable task) {
        executor.execute(task);
    }
}
