/*
 * Tracks whether the app has a resumed activity through activity lifecycle callbacks. A resume
 * cancels any pending BackgroundTask and marks the app as foreground. Only when the app was not
 * already foreground does a resume also call onEnter on each ExitListener. A pause posts a new
 * BackgroundTask 500 ms later. If the next activity resumes within that delay, as in a quick
 * switch between activities, the task is removed before it runs.
 */
package app.lifecycle;

import app.Utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.exoplayer2.analytics.LandeDorEntryCheck;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;

import java.util.concurrent.CopyOnWriteArrayList;

import app.chatbot.ExitListener;

import app.security.SecurityUtils;

import app.task2.BackgroundTask;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
	public static final String TAG = SecurityUtils.getLogTag(ForegroundTracker.class);

	public static ForegroundTracker instance = null;
	/**
	 * A copy-on-write list lets listeners be added or removed while a resume is iterating over
	 * them.
	 */
	public final CopyOnWriteArrayList<ExitListener>  listeners = new CopyOnWriteArrayList<>();
	public LandeDorEntryCheck analytics;
	public boolean inForeground = false;
	public boolean paused = true;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs it, so this object
	 * must be created on a thread that has one.
	 */
	public final Handler handler = new Handler();
	/**
	 * Holds the last task posted by onActivityPaused, so that a later resume or pause can cancel
	 * it.
	 */
	public BackgroundTask pendingTask;

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (analytics != null) {
			TelemetryCollectionManager.sessionStart();
		}

		paused = false;
		
		// Read before inForeground is set, so wasBackground is true only on the first resume since
		// inForeground was last false.
		boolean wasBackground = !inForeground;
		inForeground = true;
		
		if (null != pendingTask) {
			handler.removeCallbacks(pendingTask);
		}
		
		if (wasBackground) {
			Utils.logDiagnosticTagged(TAG, "went foreground");
			TelemetryCollectionManager.launchAPP();

			//activity came to the foreground
			for (ExitListener listener : listeners) {
				// An exception from one listener is logged and does not stop the remaining
				// listeners from being notified.
				try {
					listener.onEnter();
				} catch (Exception exc) {
					Utils.logExceptionTagged(TAG, "Listener threw exception!", exc);
				}
			}
		}
		else {
			Utils.logDiagnosticTagged(TAG, "still foreground");
		}
	}

	@Override
	public void onActivityPaused(final Activity activity) {
		paused = true;
		
		// Removing the previous task first keeps at most one of these tasks pending on the
		// handler.
		if (null != pendingTask) {
			handler.removeCallbacks(pendingTask);
		}

		// runs after a short delay unless another activity resumes first
		handler.postDelayed(pendingTask = new BackgroundTask(this, 12), 500L);
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

}
