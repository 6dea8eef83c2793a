/*
 * Subclasses ae. a() runs one AppEventSender.sendPending pass and returns its outcome as a
 * Boolean, and a(Object) uses such a Boolean to reschedule the next send and then run the
 * completion callback.
 */
package unnamed;

import com.appbrain.c.ae;

final class SendPendingTask extends ae {
    final long delay;
    final Runnable doWhenFinished;
    final AppEventSender owner;

    SendPendingTask(final AppEventSender owner, long delay, Runnable doWhenFinished) {
        this.owner = owner;
        this.delay = delay;
        this.doWhenFinished = doWhenFinished;
    }

    @Override
    protected final Object a() {
        return Boolean.valueOf(owner.sendPending());
    }

    @Override
    protected final void a(Object result) {
        // After a successful pass the delay is kept as given. Rescheduling always happens before
        // doWhenFinished runs.
        boolean sent = ((Boolean) result).booleanValue();
        long nextDelay = this.delay;
        // After a failed send, a negative delay or one longer than 7:30 min becomes 7:30 min.
        if (!sent && (nextDelay < 0 || nextDelay > 450000)) {
            nextDelay = 450000;
        }
        SendScheduler.scheduleIn(nextDelay);
        this.doWhenFinished.run();
    }
}
