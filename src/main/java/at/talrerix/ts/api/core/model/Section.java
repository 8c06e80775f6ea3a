package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringListAdapter;
import at.talrerix.ts.api.core.model.connectionDetail.GraphicalReservation;
import at.talrerix.ts.api.core.model.connectionDetail.TrainInfoLink;
import at.talrerix.ts.api.core.model.connectiondetail.NightTrain;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A section of a connection.
 *
 */
public final class Section {

    /**
     * From station.
     */
    public StationInfo from;

    /**
     * To station.
     */
    public StationInfo to;

    /**
     * TrainInfoLink for this section.
     */
    public TrainInfoLink trainInfoLink;

    /**
     * Category.
     */
    public Category category;

    /**
     * Distance of the section.
     */
    public int distance;

    /**
     * Type of the connection.
     */
    public String type;

    /**
     * Duration of the section.
     */
    public Integer duration;

    /**
     * Summed duration of the section.
     */
    public Integer durationSum;


    /**
     * Duration of the footpath.
     */
    public Integer footpathDuration;

    /**
     * Duration for switching between the trains.
     */
    public Integer switchDuration;

    /**
     * Shows whether the train connection has realtime data.
     */
    public boolean hasRealtime;

    /**
     * Shows whether the train connection has an offer.
     */
    public boolean hasOffer;

    /**
     * Attributes.
     */
    @JsonAdapter(InternationalStringListAdapter.class)
    public List<InternationalString> attributes;

    /**
     * Offers that are not valid.
     */
    public List<String> notValidOffers;

    /**
     * extra information
     */
    public List<Extra> extras;

    /**
     * reservations by wagon
     */
    public List<ReservationsByWagon> reservations;

    /**
     * Night train information
     */
    public NightTrain nighttrain;

    /**
     * List of section stops and location information.
     */
    public List<PassItem> passlist;

    /**
     * return graphical reservation
     */
    public GraphicalReservation graphicalReservation;

    /**
     * Link to the graphical reservations for this specific Section.
     */
    public String graphicalReservationLink;

    /**
     * List of HIM infos related to the section.
     */
    @SerializedName("infos")
    public List<HimInfo> himInfoList;

    @Override
    public String toString() {
        return "Section{" +
                "from=" + from +
                ", to=" + to +
                ", trainInfoLink=" + trainInfoLink +
                ", category=" + category +
                ", distance=" + distance +
                ", type='" + type + '\'' +
                ", duration=" + duration +
                ", durationSum=" + durationSum +
                ", footpathDuration=" + footpathDuration +
                ", switchDuration=" + switchDuration +
                ", hasRealtime=" + hasRealtime +
                ", hasOffer=" + hasOffer +
                ", attributes=" + attributes +
                ", passlist=" + passlist +
                ", notValidOffers=" + notValidOffers +
                ", extras=" + extras +
                ", reservations=" + reservations +
                ", nighttrain=" + nighttrain +
                '}';
    }

    /**
     * Returns the category of the section.
     *
     * @return category
     */
    public Category getCategory() {
        return category;
    }

    /**
     * Type of the section.
     */
    public String getType() {
        return type;
    }

    /**
     * Duration of a section.
     */
    public Integer getDuration() {
        return duration;
    }

    /**
     * Summed duration of a section.
     */
    public Integer getDurationSum() {
        return durationSum;
    }

    /**
     * Returns the duration of a Walk section.
     */
    public Integer getFootpathDuration() {
        return footpathDuration;
    }

    /**
     * Returns duration of this Section for changing the train.
     */
    public Integer getSwitchDuration() {
        return switchDuration;
    }

    /**
     * Shows whether the train connection has realtime data.
     */
    public boolean isHasRealtime() {
        return hasRealtime;
    }

    /**
     * Shows whether the train connection has an offer.
     */
    public boolean isHasOffer() {
        return hasOffer;
    }

    /**
     * Attributes of the train connection.
     */
    public List<InternationalString> getAttributes() {
        return attributes;
    }

    /**
     * Offers that are not valid.
     */
    public List<String> getNotValidOffers() {
        return notValidOffers;
    }

    /**
     * @return extra list of extras
     */
    public List<Extra> getExtras() {
        return extras;
    }

    /**
     * Returns reservation info of the section.
     *
     * @return reservation info
     */
    public List<ReservationsByWagon> getReservations() {
        return reservations;
    }

    /**
     * Returns the night train information.
     */
    public NightTrain getNightTrain() {
        return nighttrain;
    }

    /**
     * Returns a list of all stations and other location information.
     *
     * @return passlist
     */
    public List<PassItem> getPasslist() {
        return passlist;
    }

    /**
     * Returns the from station of this connection.
     */
    public StationInfo getFrom() {
        return from;
    }

    /**
     * Returns the to station of this connection.
     */
    public StationInfo getTo() {
        return to;
    }

    /**
     * Returns a TrainInfoLink object of a section.
     */
    public TrainInfoLink getTrainInfoLink() {
        return trainInfoLink;
    }

    /**
     * considered to be null if graphicalReservations are not available
     *
     * @return {@link GraphicalReservation} entity
     */
    public GraphicalReservation getGraphicalReservation() {
        return graphicalReservation;
    }

    /**
     * List of HIM infos related to the section.
     */
    public List<HimInfo> getHimInfoList() {
        return himInfoList;
    }
}
