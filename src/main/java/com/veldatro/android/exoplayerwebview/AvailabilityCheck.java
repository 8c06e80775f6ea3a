/*
 * Polls on one background thread whether the device is on a given local IPv4 network and can reach
 * a given server, and broadcasts each change of that answer. Start schedules a task that looks for
 * a non-loopback interface address inside the configured range, pings the server only if one is
 * found, and compares the outcome with the stored available flag; any exception counts as
 * unreachable. Stop cancels the future Start stores, so Start must run first.
 */
package com.veldatro.android.exoplayerwebview;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AvailabilityCheck {
    public static final String TAG = AvailabilityCheck.class.getSimpleName();

    // the on-board server and WLAN range; runs and tests point them at their own machine by system properties
    public String availabilityCheckIp = System.getProperty("wlan.check.ip", "172.19.5.2");
    public String availabilityCheckIpRangeStart = System.getProperty("wlan.check.rangeStart", "192.168.16.0");
    public String availabilityCheckIpRangeStop = System.getProperty("wlan.check.rangeStop", "192.168.47.255");
    /**
     * Period for scheduleAtFixedRate; runs never overlap on the single worker thread, so a slow
     * check delays the next one.
     */
    public int availabilityCheckInterval = 10; // secconds
    public int availabilityCheckTimeout = 1000; // milliseconds
    public String broadcastId = "at.talrerix.ts.REACHABILITY_CHANGED";
    public String broadcastPayloadKey = "reachable";


    /**
     * Last published reachability; it starts false, so nothing is broadcast until the server first
     * becomes reachable.
     */
    public boolean available;
    public ScheduledFuture<?> result;

    public Context parentActivity;
    public ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    public AvailabilityCheck(Context parentActivity) {
        this.parentActivity = parentActivity;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void Start(){
        availabilityCheck();
    }
    public void Stop(){
        this.result.cancel(false);
    }

    // combines the first four octets of the address into one number
    public final long ipToLong(InetAddress ip) {
        byte[] octets = ip.getAddress();
        long result = 0;
        for (int i = 0; i < 4; i++) {
            result += (long) (octets[i] & 0xff) << 24 - i * 8;
        }
        return result;
    }


    public final void availabilityCheck() {
        final AvailabilityCheck parent = this;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // test network access
                    boolean isNetworkAvailableIp = false;
                    Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
                    while (netInterfaces.hasMoreElements()) {
                        NetworkInterface netInterface = netInterfaces.nextElement();
                        if (!netInterface.isLoopback()) {
                            for (InterfaceAddress iface : netInterface.getInterfaceAddresses()) {
                                InetAddress address = iface.getAddress();
                                // isIpAddress local
                                if (ipToLong(InetAddress.getByName(availabilityCheckIpRangeStart)) < ipToLong(address) && ipToLong(address) < ipToLong(InetAddress.getByName(availabilityCheckIpRangeStop))) {
                                    isNetworkAvailableIp = true;
                                    Log.d(TAG, "Network found: " + address);
                                    break;
                                }
                            }
                            if (isNetworkAvailableIp) break;
                        }
                    }
                    boolean isNetworkAvailable = false;
                    // Without an address in range the server is not pinged and the result stays
                    // false.
                    if (isNetworkAvailableIp) { // IP address in local range
                        // check if this is really the IP of the local server
                        InetAddress host = InetAddress.getByName(availabilityCheckIp);
                        isNetworkAvailable = host.isReachable(availabilityCheckTimeout);
                    }
                    // only send if connectivity has changed
                    if (isNetworkAvailable != parent.isAvailable()) {
                        Log.d(TAG, "Network access: " + String.valueOf(isNetworkAvailable));
                        Intent myIntent = new Intent(broadcastId);
                        myIntent.putExtra(broadcastPayloadKey, isNetworkAvailable);
                        parentActivity.sendBroadcast(myIntent);
                    }
                    parent.setAvailable(isNetworkAvailable);

                } catch (Exception ex) {
                    // A failure broadcasts false only if the last state was true, so repeated
                    // failures are reported once.
                    if (parent.isAvailable()) {
                        Log.d(TAG, "Network access error: " + ex.getMessage());
                        Intent myIntent = new Intent(broadcastId);
                        myIntent.putExtra(broadcastPayloadKey, false);
                        parentActivity.sendBroadcast(myIntent);
                    }
                    parent.setAvailable(false);
                }

            }
        };
        // Initial delay 0 runs the first check immediately; since run catches every Exception, a
        // failing check does not end the periodic schedule as a thrown exception would.
        result = worker.scheduleAtFixedRate(task, 0, availabilityCheckInterval, TimeUnit.SECONDS);
    }
}
