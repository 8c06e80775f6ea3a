/*
 * Plain holder of origin and destination station numbers and names, all kept as strings, with a
 * toString that prints all four. The nested Builder declares the same four public fields.
 */
package at.talrerix.ts.api.core.model.deeplinks.server.parameter;

public final class ValidateStationsParameter {
    public String stationOrigEva;
    public String stationDestEva;
    public String stationOrigName;
    public String stationDestName;

    @Override
    public String toString() {
        return "ValidateStationsParameter{" +
                "stationOrigEva='" + stationOrigEva + '\'' +
                ", stationDestEva='" + stationDestEva + '\'' +
                ", stationOrigName='" + stationOrigName + '\'' +
                ", stationDestName='" + stationDestName + '\'' +
                '}';
    }

    public static final class Builder {
        public String stationOrigEva;
        public String stationDestEva;
        public String stationOrigName;
        public String stationDestName;
    }
}
