/*
 * Gson-bound container for the details of one connection: its sections, two boxed flags, tourist
 * extras, selectable items and notices. Getters hand back the field references as parsed, with no
 * copying or defaults.
 */
package at.talrerix.ts.api.core.model.connectiondetail;

import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.api.core.model.offers.Offers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ConnectionDetailObject {
    public List<Section> sections;
    /**
     * Boxed Boolean, so this is null when the key is missing, and isPastConnection returns null;
     * unboxing that result in a condition throws NullPointerException.
     */
    public Boolean pastConnection;
    public Boolean isValid;
    public List<Offers.TouristExtra> touristExtras;
    public List<CityTicketItem> citytickets;
    /**
     * Filled from the JSON key "infos" rather than from the field name.
     */
    @SerializedName("infos")
    public List<HimInfo> himInfoList;

    @Override
    public String toString() {
        return "ConnectionDetailObject{" +
                "sections=" + sections +
                ", pastConnection=" + pastConnection +
                ", isValid=" + isValid +
                ", touristExtras=" + touristExtras +
                ", citytickets=" + citytickets +
                '}';
    }

    public List<Offers.TouristExtra> getTouristExtras() {
        return touristExtras;
    }

    public List<Section> getSections() {
        return sections;
    }

    public Boolean isPastConnection() {
        return pastConnection;
    }

    public Boolean isValid() {
        return isValid;
    }

    public List<CityTicketItem> getCityTickets() {
        return citytickets;
    }

    public List<HimInfo> getHimInfoList() {
        return himInfoList;
    }
}
