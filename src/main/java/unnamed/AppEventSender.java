/*
 * Keeps a queue of app events that survives restarts and sends it when asked. Each event carries
 * both elapsed and wall-clock time and is appended to a synchronized PersistentList, so every add
 * and remove is written to SharedPreferences under "SendAppEvents". sendThen posts a Runnable
 * through j.a().a(...) that asks the listener for a delay and starts a SendPendingTask. That task
 * drains the queue via sendPending and reschedules through SendScheduler.
 */
package unnamed;

import android.os.SystemClock;

import com.appbrain.c.j;
import com.appbrain.i.c.AppEventType;
import com.appbrain.i.c.s;

import java.util.Collections;
import java.util.List;

public class AppEventSender {

	static final class InstanceHolder {
		private static final AppEventSender INSTANCE = new AppEventSender();
	}

	private static final String TAG = "ry";

	/**
	 * Listener events are routed into queueEvent, so the listener and the direct log methods feed
	 * one queue.
	 */
	private final AppEventListener listener = new AppEventListener() {
		@Override
		final void onEvent(String packageName, AppEventType type, String extra, String extra2, boolean shouldSendNow) {
			queueEvent(packageName, type, extra, extra2, shouldSendNow);
		}
	};

	@SuppressWarnings("unchecked")
	private final List<s> pendingEvents = Collections
			.synchronizedList((List<s>) new StoredValues.PersistentList(
					"SendAppEvents", s.h()));

	private AppEventSender() {
	}

	public static AppEventSender getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private void queueEvent(String packageName, AppEventType aeType,
			String extra, String extra2, boolean shouldSendNow) {
		s.a builder = s.f();
		builder.a(packageName);
		builder.a(aeType);
		builder.b(SystemClock.elapsedRealtime());
		builder.a(System.currentTimeMillis());
		builder.b(extra);
		builder.c(extra2);
		// builder.a() is applied only to FINAL_CHECK events that are flagged shouldSendNow.
		if (aeType == AppEventType.FINAL_CHECK && shouldSendNow) {
			builder.a();
		}
		s event = (s) builder.g();
		new StringBuilder("Created event: ").append(event);
		pendingEvents.add(event);
	}

	final synchronized boolean sendPending() {
		// Iterates over a snapshot array so events can be removed from the live list during the
		// loop. Any exception ends the pass with false and leaves the remaining events queued; an
		// event with a null response stays queued while the loop moves on.
		for (s event : pendingEvents.toArray(new s[0])) {
			new StringBuilder("Sending event: ").append(event);
			ApiMessages.EventResponse response;
			try {
				response = ApiClient.getInstance().sendAppEvent(event);
			} catch (Exception e) {
				return false;
			}
			if (response == null) {
				new IllegalStateException("Empty response saving SendAppEvent");
				continue;
			}
			pendingEvents.remove(event);
		}
		return true;
	}

	public final void sendThen(final Runnable doWhenFinished) {
		j.a().a(new Runnable() {
			@Override
			public void run() {
				long delay = listener.getSendDelay();
				new SendPendingTask(AppEventSender.this, delay, doWhenFinished).a(new Void[0]);
			}
		});
	}

	final void logInternal(String extra) {
		queueEvent("---", AppEventType.INTERNAL_LOG, extra, "",
				false);
	}

	public final void log(String packageName, String extra, String extra2) {
		listener.logEvent(packageName, extra, extra2);
		// Schedules a send right away, with delay 0, after handing the event to the listener.
		SendScheduler.scheduleIn(0L);
	}

	public final void logInvalidUrl(String packageName, String extra,
			String extra2) {
		queueEvent(packageName, AppEventType.INVALID_URL, extra,
				extra2, false);
		SendScheduler.scheduleIn(0L);
	}

}
