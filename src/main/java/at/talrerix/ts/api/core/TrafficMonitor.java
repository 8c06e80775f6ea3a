/*
 * Declares an on/off check and a callback for TrafficMonitorData updates.
 */
package at.talrerix.ts.api.core;

public interface TrafficMonitor {

	boolean isEnabled();

	void updated(TrafficMonitorData data);
}
