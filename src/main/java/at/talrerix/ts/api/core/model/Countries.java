/*
 * Holds a list of countries as value and label pairs. getCountryList returns the list as
 * deserialized, so it is null when the JSON has no countries key.
 */
package at.talrerix.ts.api.core.model;

import java.util.List;

/**
 * The model representing Countries list
 */
public final class Countries {

    public List<Country> countries;

    public Countries() {
        // default
    }

    @Override
    public String toString() {
        return "Countries{" +
                "countries=" + countries +
                '}';
    }

    public List<Country> getCountryList() {
        return countries;
    }

    public static final class Country {

        public String value;
        public String label;

        /**
         * Gson can build each nested Country through this no-argument constructor; both fields
         * stay null when absent from the JSON.
         */
        public Country() {
            // default
        }

        @Override
        public String toString() {
            return "Country{" +
                    "value='" + value + '\'' +
                    ", label='" + label + '\'' +
                    '}';
        }


        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }
    }

}
