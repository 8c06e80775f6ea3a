/*
 * Describes a ticket option's validity as seven localized texts plus a traffic type, read from
 * JSON by Gson. Each text field is converted through InternationalStringAdapter, while trafficType
 * is matched by enum constant name. Objects come either from the no-argument constructor used
 * during deserialisation or from the full constructor, and are read back through getters and
 * toString.
 */
package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;

import com.google.gson.annotations.JsonAdapter;

/**
 * A class representing the different kinds of validities of a ticket option.
 */
public class ValidityInfo {

    /**
     * Gson matches these constants by name, so a JSON value other than ONEWAY or MULTIPLE leaves
     * trafficType null.
     */
    public enum TrafficType {
        ONEWAY,
        MULTIPLE
    }

    /**
     * The adapter is placed on each InternationalString field separately, because a field-level
     * JsonAdapter applies only to the field it annotates.
     */
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString fromLabel;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString category;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString duration;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString durationLabel;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString from;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString to;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString toLabel;
    public TrafficType trafficType;

    /**
     * Lets Gson create an empty instance before it fills the fields; any key absent from the JSON
     * leaves its field null.
     */
    public ValidityInfo() {
    }

    /**
     * Takes the values in field declaration order; seven parameters share one type, so two of them
     * swapped in a call still compile.
     */
    public ValidityInfo(InternationalString fromLabel, InternationalString category, InternationalString duration, InternationalString durationLabel, InternationalString from, InternationalString to, InternationalString toLabel, TrafficType trafficType) {
        this.fromLabel = fromLabel;
        this.category = category;
        this.duration = duration;
        this.durationLabel = durationLabel;
        this.from = from;
        this.to = to;
        this.toLabel = toLabel;
        this.trafficType = trafficType;
    }

    /**
     * The getters only return the public fields unchanged, so callers get the same value whether
     * they read a getter or the field.
     */
    @SuppressWarnings("unused")
    public InternationalString getFromLabel() {
        return fromLabel;
    }

    @SuppressWarnings("unused")
    public InternationalString getCategory() {
        return category;
    }

    @SuppressWarnings("unused")
    public InternationalString getDuration() {
        return duration;
    }

    @SuppressWarnings("unused")
    public InternationalString getDurationLabel() {
        return durationLabel;
    }

    @SuppressWarnings("unused")
    public InternationalString getFrom() {
        return from;
    }

    @SuppressWarnings("unused")
    public InternationalString getTo() {
        return to;
    }

    @SuppressWarnings("unused")
    public InternationalString getToLabel() {
        return toLabel;
    }

    @SuppressWarnings("unused")
    public TrafficType getTrafficType() {
        return trafficType;
    }

    @Override
    public String toString() {
        return "ValidityInfo{" +
                "fromLabel=" + fromLabel +
                ", category=" + category +
                ", duration=" + duration +
                ", durationLabel=" + durationLabel +
                ", from=" + from +
                ", to=" + to +
                ", toLabel=" + toLabel +
                ", trafficType=" + trafficType +
                '}';
    }
}
