/*
 * Describes one stop along a route, as read from JSON: its name, position, departure and arrival
 * times, platforms, delays and platform deviations. Times and delays are kept as strings and are
 * not parsed here.
 */
package at.talrerix.ts.api.core.model;

import java.util.Arrays;

public final class PassItem {
    public String name;
    public int[] gps;
    public int esn;
    public String departure;
    public String arrival;
    public String departurePlatform;
    public String arrivalPlatform;
    public String departureDelay;
    public String arrivalDelay;
    public String arrivalPlatformDeviation;
    public String departurePlatformDeviation;

    @Override
    public String toString() {
        return "PassItem{" +
                "name='" + name + '\'' +
                ", gps=" + Arrays.toString(gps) +
                ", esn=" + esn +
                ", departure='" + departure + '\'' +
                ", arrival='" + arrival + '\'' +
                ", departurePlatform='" + departurePlatform + '\'' +
                ", arrivalPlatform='" + arrivalPlatform + '\'' +
                ", departureDelay='" + departureDelay + '\'' +
                ", arrivalDelay='" + arrivalDelay + '\'' +
                ", arrivalPlatformDeviation='" + arrivalPlatformDeviation + '\'' +
                ", departurePlatformDeviation='" + departurePlatformDeviation + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public String getDeparture() {
        return departure;
    }

    public String getDepartureDelay() {
        return departureDelay;
    }
}
