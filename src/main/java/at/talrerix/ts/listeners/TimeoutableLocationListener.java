/*
 * Location listener base that calls onTimeout if the delay passes before a location arrives.
 * Either a fix or the timeout cancels and drops the shared timer.
 */
package at.talrerix.ts.listeners;

import android.location.Location;
import android.location.LocationListener;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TimeoutableLocationListener implements LocationListener {
	public Timer timerTimeout = new Timer();

	public abstract void onTimeout();

	public void startTimeoutListener(long timeout) {
		if(timerTimeout == null){
			timerTimeout = new Timer();
		}
		timerTimeout.schedule(new TimerTask() {
			@Override
			public void run() {
				onTimeout();
				stopLocationUpdateAndTimer();
			}
		}, timeout); // Timeout Timer

	}

	@Override
	public void onLocationChanged(Location location) {
		stopLocationUpdateAndTimer();
	}

	/**
	 * Synchronized because the timer thread and the location callback may both call this. Nulling
	 * the field turns repeat calls into no-ops.
	 */
	public final synchronized void stopLocationUpdateAndTimer() {
		if(timerTimeout != null) {
			timerTimeout.cancel();
			timerTimeout.purge();
			timerTimeout = null;
		}
	}
}
