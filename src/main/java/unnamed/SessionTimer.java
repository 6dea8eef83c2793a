/*
 * Measures app session time from activity resume and pause events, which are posted through a
 * TaskQueue. A session lasts while at least one activity is resumed, and restarts after a long
 * idle gap. Active time is added both to the session total and to a lifetime total stored in
 * SharedPreferences as "sest_totta". fillStats copies these values into the stats only while
 * enabled.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.appbrain.c.j;

import java.util.HashSet;
import java.util.Set;

public final class SessionTimer {

	private volatile boolean enabled;
	private final Set<Activity> activities = new HashSet<Activity>();
	private final TaskQueue handler = new TaskQueue();
	private long sessionStartWall;
	private long sessionMillis;
	/**
	 * -1 means unset: pausedAt is -1 while an activity is resumed, and resumedAt is -1 while none
	 * is.
	 */
	private long pausedAt = -1;
	private long resumedAt = -1;

	private synchronized void trackResume(Activity a) {
		boolean wasResumed = hasResumedActivities();
		activities.add(a);
		if (!wasResumed) {
			long t = SystemClock.elapsedRealtime();
			// sessionStartWall 0 means there is no session yet. For example, a pause at 1,000,000
			// ms and a resume at 2,900,000 ms are 1,900,000 ms apart, which is past 1,800,000, so
			// the session restarts.
			if (sessionStartWall == 0 || isSessionExpired(t)) {
				sessionStartWall = System.currentTimeMillis();
				sessionMillis = 0;
			}
			resumedAt = t;
			pausedAt = -1;
		}
	}

	private synchronized void trackPause(Activity a) {
		boolean wasResumed = hasResumedActivities();
		activities.remove(a);
		// The active stretch ends only when the last resumed activity leaves; pausing an activity
		// that is not in the set changes nothing.
		if (wasResumed && !hasResumedActivities()) {
			long t = SystemClock.elapsedRealtime();
			accumulateTime(t);
			resumedAt = -1;
			pausedAt = t;
		}
	}

	private boolean hasResumedActivities() {
		return !activities.isEmpty();
	}

	private boolean isSessionExpired(long t) {
		// Create a new session if we didn't have a resumed activity for more
		// than 30 minutes.
		return pausedAt != -1 && pausedAt < t - 30 * 60 * 1000;
	}

	private void accumulateTime(long t) {
		sessionMillis += t - resumedAt;
		SdkState.instance.ensureReady();
		SharedPreferences prefs = j.a().c();
		long totalTime = prefs.getLong("sest_totta", 0) + t
				- resumedAt;
		prefs.edit().putLong("sest_totta", totalTime).apply();
		// Moving resumedAt to t keeps a later call from counting the same span twice, as happens
		// when fillStats runs while activities are still resumed.
		resumedAt = t;
	}

	public final void onResume(final Activity activity) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				trackResume(activity);
			}
		});
	}

	public final void onPause(final Activity activity) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				trackPause(activity);
			}
		});
	}

	public final synchronized void fillStats(StatsMessages.Stats.Builder statsB) {
		if (!enabled) {
			return;
		}
		long t = SystemClock.elapsedRealtime();
		if (hasResumedActivities()) {
			accumulateTime(t);
		} else if (isSessionExpired(t)) {
			// An idle session that has expired is reported with start 0 and duration 0.
			sessionStartWall = 0;
			sessionMillis = 0;
		}
		statsB.setSessionStart(sessionStartWall);
		statsB.setSessionDuration(sessionMillis);
		SdkState.instance.ensureReady();
		SharedPreferences prefs = j.a().c();
		long totalTime = prefs.getLong("sest_totta", 0);
		statsB.setTotalDuration(totalTime);
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
