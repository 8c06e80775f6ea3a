/*
 * Defines the request body for an offers call and a builder for it. The builder collects datetime,
 * infocard id, selection, travelers and coupons, and build copies them onto a new OffersRequest,
 * with travelers becoming passengers. The builder has no setters for preferences or debug
 * parameters; setDebugParams and the public preferences field fill those on the built request.
 * passengers and coupons are strings written through RawJsonTypeAdapter. A new UserPreferences
 * starts with an OffersPreferences whose extras list holds one entry with a null id.
 */
package at.talrerix.ts.api.core.model.offers;

import at.talrerix.ts.api.core.internal.json.RawJsonTypeAdapter;
import at.talrerix.ts.api.core.model.DebugParams;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This entity could be used to create connection's offers request
 */
public final class OffersRequest {

    public String datetime;

    public String infocardId;

    public Selection selection;

    public UserPreferences preferences;

    /**
     * Written through RawJsonTypeAdapter rather than Gson's default string handling; the builder
     * fills it from travelers.
     */
    @JsonAdapter(RawJsonTypeAdapter.class)
    public String passengers;

    /**
     * Bound to the JSON key coupons and also written through RawJsonTypeAdapter.
     */
    @JsonAdapter(RawJsonTypeAdapter.class)
    @SerializedName("coupons")
    public String mCoupons;

    @SerializedName("debugFilter")
    public DebugParams debugParams;

    public void setDebugParams(DebugParams debugParams) {
        this.debugParams = debugParams;
    }

    public String getDatetime() {
        return datetime;
    }

    public static final class OffersRequestBuilder {

        /**
         * build copies these fields one by one.
         */
        public String datetime;
        public String infocardId;
        public Selection selection;
        public String travelers;
        public String mCoupons;

        public OffersRequestBuilder infocardId(String infocardId) {
            this.infocardId = infocardId;
            return this;
        }

        public OffersRequestBuilder selection(Selection selection) {
            this.selection = selection;
            return this;
        }

        public OffersRequestBuilder travelers(String travelers) {
            this.travelers = travelers;
            return this;
        }

        public OffersRequestBuilder coupons(String coupons) {
            mCoupons = coupons;
            return this;
        }

        /**
         * Creates a new request on each call, so one builder can produce several requests from its
         * current values.
         */
        public OffersRequest build() {
            OffersRequest offersRequest = new OffersRequest();
            offersRequest.infocardId = infocardId;
            offersRequest.selection = selection;
            // The builder's travelers value becomes the request's passengers.
            offersRequest.passengers = travelers;
            offersRequest.datetime = datetime;
            offersRequest.mCoupons = mCoupons;
            return offersRequest;
        }

        public OffersRequestBuilder dateTime(String dateTime) {
            datetime = dateTime;
            return this;
        }
    }

    /**
     * Details for specific tickets selected by user for current timetable connection (train connection)
     */
    public static final class UserPreferences {

        /**
         * Initialized eagerly, so a new UserPreferences always has offers preferences with one
         * seeded extra entry.
         */
        public OffersPreferences offers = new OffersPreferences();

        public TimetablePreferences timetable;

        public String payment;

        @Override
        public String toString() {
            return "UserPreferences{" +
                    "timetable=" + timetable +
                    ", offers=" + offers +
                    ", payment='" + payment + '\'' +
                    '}';
        }
    }

    public static final class TimetablePreferences {
        public String connectionId;

        @Override
        public String toString() {
            return "TimetablePreferences{" +
                    "connectionId='" + connectionId + '\'' +
                    '}';
        }
    }

    public static final class OffersPreferences {
        public String offerId;

        public String category;

        public List<OffersExtrasPreferences> extras;

        public OffersPreferences() {
            // Seeds one entry with a null id, so a fresh instance has an extras list of size 1,
            // never an empty one.
            extras = new ArrayList<>();
            extras.add(new OffersExtrasPreferences(null));
        }

        @Override
        public String toString() {
            return "OffersPreferences{" +
                    "offerId='" + offerId + '\'' +
                    ", category='" + category + '\'' +
                    ", extras=" + extras +
                    '}';
        }
    }

    public static final class OffersExtrasPreferences {
        public String id;
        public String type;
        /**
         * Boxed, so it can stay null rather than defaulting to false.
         */
        public Boolean allSections;

        public OffersExtrasPreferences(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "OffersExtrasPreferences{" +
                    "id='" + id + '\'' +
                    ", type='" + type + '\'' +
                    ", allSections=" + allSections +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "OffersRequest{" +
                "datetime='" + datetime + '\'' +
                ", selection=" + selection +
                ", infocardId='" + infocardId + '\'' +
                ", preferences=" + preferences +
                ", passengers=" + passengers +
                ", coupons=" + mCoupons +
                ", debugParams=" + debugParams +
                '}';
    }
}
