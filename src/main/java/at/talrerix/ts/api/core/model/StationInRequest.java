/*
 * Station subtype with no extra fields, created only through its Builder because its constructor
 * is private. Its toString prints the same values as Station's, under its own class name, so the
 * two types can be told apart in logs.
 */
package at.talrerix.ts.api.core.model;

public final class StationInRequest extends Station {

    @Override
    public String toString() {
        return "StationInRequest{" +
                "number=" + mNumber +
                ", name='" + mName + '\'' +
                ", latitude=" + mLatitude +
                ", longitude=" + mLongitude +
                ", meta='" + mMeta + '\'' +
                '}';
    }

    /**
     * Private, so code outside the class can create an instance only through Builder.build().
     */
    private StationInRequest(int number, String name, double latitude, double longitude, String meta) {
        super(number, name, latitude, longitude, meta);
    }

    /**
     * Each setter returns the builder for chaining, and any value left unset stays 0 or null.
     * Every build() call creates a new instance from the current values, so one builder can be
     * reused.
     */
    public static final class Builder {
        public int number;
        public String name;
        public double latitude;
        public double longitude;
        public String meta;

        public Builder number(int number) {
            this.number = number;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder meta(String meta) {
            this.meta = meta;
            return this;
        }

        public StationInRequest build() {
            return new StationInRequest(
                    number, name, latitude, longitude, meta
            );
        }
    }
}
