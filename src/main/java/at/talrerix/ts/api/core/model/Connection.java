/*
 * Models one journey between two stations as an ordered list of sections, with a total duration
 * and a switch count. Gson uses the no-argument constructor. The four-argument constructor builds
 * a connection in code and leaves id, switches and himInfoList null and pastConnection false.
 */
package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.model.himInfo.HimInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The model representing one connection for a travel.
 */
public final class Connection {

    public String id;

    public StationInfo from;

    public StationInfo to;

    public List<Section> sections;

    /**
     * Integer, so an absent count stays null and is distinct from zero switches.
     */
    public Integer switches;

    public long duration;

    /**
     * Read from the JSON key infos; the field name itself is not used for parsing.
     */
    @SerializedName("infos")
    public List<HimInfo> himInfoList;

    public boolean pastConnection;

    public Connection(StationInfo from, StationInfo to, List<Section> sections, long duration) {
        this.from = from;
        this.to = to;
        this.sections = sections;
        this.duration = duration;
    }

    public Connection() {
        // empty
    }

    @Override
    public String toString() {
        return "Connection{" +
                "id='" + id + '\'' +
                ", from=" + from +
                ", to=" + to +
                ", sections=" + sections +
                ", switches=" + switches +
                ", duration=" + duration +
                ", pastConnection" + pastConnection +
                '}';
    }

    public String getId() {
        return id;
    }

    public StationInfo getFrom() {
        return from;
    }

    public StationInfo getTo() {
        return to;
    }

    public Integer getSwitches() {
        return switches;
    }

    public long getDuration() {
        return duration;
    }

    public List<Section> getSections() {
        return sections;
    }

    public List<HimInfo> getHimInfoList() {
        return himInfoList;
    }

    public boolean isPastConnection() {
        return pastConnection;
    }
}
