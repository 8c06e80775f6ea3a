/*
 * Describes one shop entry point as a serializable model: which inputs a booking flow must collect
 * (relation, passengers, date or date-time), how a connection is chosen, default and maximum
 * quantity, fixed stations, validity and error texts. Instances come either from Gson, which fills
 * the public fields by reflection and honours the JsonAdapter and SerializedName annotations, or
 * from the nested Builder, whose build passes nine of its values to the private constructor. On
 * built instances the fields the builder does not cover, such as stations, filter, time ranges,
 * maxQuantity and errorText, stay at their defaults of null, false or 0.
 */
package at.talrerix.ts.api.core.model.shop;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.api.core.model.Station;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class EntryPoint implements Serializable {

    /**
     * Gson uses this no-argument constructor when it is present and then sets the fields one by
     * one.
     */
    public EntryPoint() {}

    /**
     * Mutable builder: each setter stores one value and returns the same builder, so calls chain
     * in any order. Nothing is validated, and unset values reach the EntryPoint as null, false or
     * 0.
     */
    public static final class Builder {
        public EntryPoint.DateMandatoryEnum dateMandatory;
        public String externalLink;
        public InternationalString title;
        public String id;
        public boolean relationMandatory;
        public boolean passengerMandatory;
        public EntryPoint.ChooseConnectionEnum chooseConnection;
        public int defaultQuantity;
        public Object defaultCard;

        public Builder() {
        }

        public Builder externalLink(String externalLink) {
            this.externalLink = externalLink;
            return this;
        }

        public Builder title(InternationalString title) {
            this.title = title;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder relationMandatory(boolean relationMandatory) {
            this.relationMandatory = relationMandatory;
            return this;
        }

        public Builder dateMandatory(EntryPoint.DateMandatoryEnum dateMandatory) {
            this.dateMandatory = dateMandatory;
            return this;
        }

        public Builder passengerMandatory(boolean passengerMandatory) {
            this.passengerMandatory = passengerMandatory;
            return this;
        }

        /**
         * Although the setter is named chooseConnections, it sets the single chooseConnection
         * value.
         */
        public Builder chooseConnections(EntryPoint.ChooseConnectionEnum chooseConnection) {
            this.chooseConnection = chooseConnection;
            return this;
        }

        public Builder defaultQuantity(int defaultQuantity) {
            this.defaultQuantity = defaultQuantity;
            return this;
        }

        /**
         * The value given here ends up in the entry point's defaultCards field.
         */
        public Builder defaultCard(Object defaultCard) {
            this.defaultCard = defaultCard;
            return this;
        }

        /**
         * Each call creates a new EntryPoint from the builder's current values, so one builder can
         * produce several instances. The argument order must match the private constructor. The
         * two adjacent booleans would still compile if swapped, silently exchanging
         * relationMandatory and passengerMandatory.
         */
        public EntryPoint build() {
            return new EntryPoint(this.externalLink, this.title, this.id, this.relationMandatory, this.passengerMandatory, this.dateMandatory, this.chooseConnection, this.defaultQuantity, this.defaultCard);
        }
    }

    /**
     * Localized error title and message, each parsed by InternationalStringAdapter.
     */
    public static class ErrorText implements Serializable {
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString message;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString title;

        public ErrorText() {
        }

        public InternationalString getTitle() {
            return this.title;
        }

        public InternationalString getMessage() {
            return this.message;
        }
    }

    /**
     * Gson matches JSON text to these constant names exactly. An unrecognised value deserializes
     * to null rather than failing.
     */
    public static enum ChooseConnectionEnum {
        TIMETABLE,
        ROUTE,
        NOTHING;

        private ChooseConnectionEnum() {
        }
    }

    /**
     * Matched by constant name like ChooseConnectionEnum, so the JSON must carry DATETIME, DATE or
     * NONE.
     */
    public static enum DateMandatoryEnum {
        DATETIME,
        DATE,
        NONE;

        private DateMandatoryEnum() {
        }
    }

    /**
     * Reachable only through Builder.build. It sets nine fields and leaves every other field at
     * its default.
     */
    private EntryPoint(
            String externalLink,
            InternationalString title,
            String id,
            boolean relationMandatory,
            boolean passengerMandatory,
            DateMandatoryEnum dateMandatoryEnum,
            ChooseConnectionEnum chooseConnectionEnum,
            int defaultQuantity,
            Object defaultCard) {
        this.externalLink = externalLink;
        this.title = title;
        this.id = id;
        this.relationMandatory = relationMandatory;
        this.passengerMandatory = passengerMandatory;
        this.dateMandatory = dateMandatoryEnum;
        this.chooseConnection = chooseConnectionEnum;
        this.defaultQuantity = defaultQuantity;
        this.defaultCards = defaultCard;
    }

    /**
     * Prints eight basic fields only. Stations, maxQuantity, defaultCards, time ranges, filter and
     * errorText do not appear.
     */
    @Override
    public String toString() {
        return "EntryPoint{" +
                "externalLink='" + externalLink + '\'' +
                ", title=" + title +
                ", id='" + id + '\'' +
                ", relationMandatory=" + relationMandatory +
                ", passengerMandatory=" + passengerMandatory +
                ", dateMandatory=" + dateMandatory +
                ", chooseConnection=" + chooseConnection +
                ", defaultQuantity=" + defaultQuantity +
                '}';
    }

    /**
     * Returns the field itself, not a copy. It is null when the JSON had no such key.
     */
    public List<Domain.PlanDataPeriod> getTimerangesIncluded() {
        return timerangesIncluded;
    }

    public List<Domain.PlanDataPeriod> getTimerangesExcluded() {
        return timerangesExcluded;
    }

    public Object getDefaultCards() {
        return defaultCards;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public InternationalString getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public boolean isRelationMandatory() {
        return relationMandatory;
    }

    public boolean isPassengerMandatory() {
        return passengerMandatory;
    }

    public int getDefaultQuantity() {
        return defaultQuantity;
    }

    /**
     * Filled only by deserialization, so it is 0 on instances made by the Builder.
     */
    public int getMaxQuantity() { return maxQuantity; }

    public DateMandatoryEnum getDateMandatory() {
        return this.dateMandatory;
    }

    public ChooseConnectionEnum getChooseConnection() {
        return this.chooseConnection;
    }

    public ErrorText getErrorText() {
        return this.errorText;
    }

    /**
     * Backed by mFilter, which Gson fills from the JSON key "filter".
     */
    public ConnectionParameter.ConnectionsFilter getFilter() {
        return this.mFilter;
    }

    public Station getStationTo() { return to; }

    public Station getStationFrom() { return from; }

    public boolean isToFixed() { return toFixed; }

    public DateTime getValidTo() { return validTo; }

    public boolean isRegistrationRequired() { return registrationRequired; }

    public boolean isBirthdateMandatory() { return birthdateMandatory; }

    public String getVcLink() { return vcLink; }

    public String externalLink;
    public InternationalString title;
    public String id;
    public boolean relationMandatory;
    public EntryPoint.DateMandatoryEnum dateMandatory;
    public boolean passengerMandatory;
    public EntryPoint.ChooseConnectionEnum chooseConnection;
    public int defaultQuantity;
    public int maxQuantity;
    public Object defaultCards;
    public EntryPoint.ErrorText errorText;
    public Station from;
    public Station to;
    public boolean registrationRequired;
    public boolean toFixed;
    public boolean birthdateMandatory;

    /**
     * Parsed into a Joda DateTime by DateTimeAdapter rather than by Gson's default handling.
     */
    @JsonAdapter(DateTimeAdapter.class)
    public DateTime validTo;

    @SerializedName("filter")
    public ConnectionParameter.ConnectionsFilter mFilter;
    public List<Domain.PlanDataPeriod> timerangesIncluded;
    public List<Domain.PlanDataPeriod> timerangesExcluded;
    public String vcLink;
}
