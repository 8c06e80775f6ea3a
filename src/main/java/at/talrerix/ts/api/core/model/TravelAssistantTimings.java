/*
 * Holds eight integer timing settings for the travel assistant and exposes them through getters
 * and a toString that lists all eight. Every field is initialised inline and the class has only
 * the implicit no-argument constructor. So an instance created directly, or filled by a mapper
 * that goes through that constructor, keeps the field default for any value it does not set, for
 * example preDeparture stays 55.
 */
package at.talrerix.ts.api.core.model;

/**
 * Specifies different kinds of behaviour of the travelAssitant together with the legParts.
 */
public final class TravelAssistantTimings {

    public int preDeparture = 55;
    public int preArrival = 10;
    public int qualityDuration = 45;
    public int postDeparture = 2;
    public int delayShow = 1;
    public int delaySorry = 1;
    public int delayRed = 60;
    public int postArrival = 55;

    @Override
    public String toString() {
        return "TravelAssistantTimings{" +
                "preDeparture=" + preDeparture +
                ", preArrival=" + preArrival +
                ", qualityDuration=" + qualityDuration +
                ", postDeparture=" + postDeparture +
                ", delayShow=" + delayShow +
                ", delaySorry=" + delaySorry +
                ", delayRed=" + delayRed +
                ", postArrival=" + postArrival +
                '}';
    }

    public int getPreDeparture() {
        return preDeparture;
    }

    public int getPreArrival() {
        return preArrival;
    }

    public int getQualityDuration() {
        return qualityDuration;
    }

    public int getPostDeparture() {
        return postDeparture;
    }

    public int getDelayShow() {
        return delayShow;
    }

    public int getDelaySorry() {
        return delaySorry;
    }

    public int getDelayRed() {
        return delayRed;
    }

    public int getPostArrival() {
        return postArrival;
    }
}
