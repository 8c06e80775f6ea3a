/*
 * Timetable entry for one station: its name, departure and arrival, delays, platforms and platform
 * deviations, all kept as the strings received with no parsing or checks. toString and the getters
 * expose the fields unchanged.
 */
package at.talrerix.ts.api.core.model;

public final class StationInfo {

    public String name;
    /**
     * Departure and arrival are plain strings; no time format is enforced here, and either can be
     * null when absent from the data.
     */
    public String departure;
    public String arrival;
    public String departureDelay;
    public String arrivalDelay;
    public String departurePlatform;
    public String arrivalPlatform;
    public String arrivalPlatformDeviation;
    public String departurePlatformDeviation;
    /**
     * Boxed Boolean, so it is null when the key is absent, while esn, a primitive int, defaults to
     * 0.
     */
    public Boolean showAsResolvedMetaStation;
    public int esn;

    /**
     * The string fields are quoted but the Boolean and the int are not, so a null name prints as
     * name='null' while a missing flag prints as showAsResolvedMetaStation=null.
     */
    @Override
    public String toString() {
        return "StationInfo{" +
                "name='" + name + '\'' +
                ", departure='" + departure + '\'' +
                ", arrival='" + arrival + '\'' +
                ", departureDelay='" + departureDelay + '\'' +
                ", arrivalDelay='" + arrivalDelay + '\'' +
                ", departurePlatform='" + departurePlatform + '\'' +
                ", arrivalPlatform='" + arrivalPlatform + '\'' +
                ", arrivalPlatformDeviation='" + arrivalPlatformDeviation + '\'' +
                ", departurePlatformDeviation='" + departurePlatformDeviation + '\'' +
                ", showAsResolvedMetaStation=" + showAsResolvedMetaStation +
                ", esn=" + esn +
                '}';
    }

    public int getEsn() {
        return esn;
    }

    public String getName() {
        return name;
    }

    public String getDeparture() {
        return departure;
    }

    public String getArrival() {
        return arrival;
    }

    public String getDepartureDelay() {
        return departureDelay;
    }

    public String getArrivalDelay() {
        return arrivalDelay;
    }

    public String getDeparturePlatform() {
        return departurePlatform;
    }

    public String getArrivalPlatform() {
        return arrivalPlatform;
    }

    public String getArrivalPlatformDeviation() {
        return arrivalPlatformDeviation;
    }

    public String getDeparturePlatformDeviation() {
        return departurePlatformDeviation;
    }

    public Boolean getShowAsResolvedMetaStation() {
        return showAsResolvedMetaStation;
    }
}
