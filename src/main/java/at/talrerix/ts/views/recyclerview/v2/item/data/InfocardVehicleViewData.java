/*
 * Row model for a single connection in the vehicle view. It holds the connection together with
 * display flags (archive, highlight, travel time), a maximum size given by the caller, and a
 * visible index. The departure time comes from ConnectionHelper, and isHiglightable compares it
 * with the current time.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.model.ConnectionHelper;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 *
 *Infocard data_model for vehicle view.
 */
public class InfocardVehicleViewData extends RecyclerViewData
{
    public Connection connection;

    public long maxConnectionSize;

    public boolean isHighlighted;

    public boolean showTravelTime;
    public boolean isArchive;
    /**
     * Starts at -1, meaning no visible index has been assigned yet.
     */
    public int visibleIndex;

    public InfocardVehicleViewData(Connection connection, boolean isArchive, boolean isHighlighted,
            boolean showTravelTime, long maxSize)
    {
        this.connection = connection;
        this.isArchive = isArchive;
        this.isHighlighted = isHighlighted;
        this.showTravelTime = showTravelTime;
        this.maxConnectionSize = maxSize;
        this.visibleIndex = -1;
    }

    public long getMaxConnectionSize()
    {
        return maxConnectionSize;
    }

    public Connection getConnection()
    {
        return connection;
    }

    public boolean isArchive()
    {
        return isArchive;
    }

    public void setArchive(boolean archive)
    {
        this.isArchive = archive;
    }

    public boolean isHighlighted()
    {
        return false;
    }

    public void setHighlighted(boolean highlighted)
    {
        this.isHighlighted = highlighted;
    }

    public boolean isShowTravelTime()
    {
        return showTravelTime;
    }

    public void setShowTravelTime(boolean showTravelTime)
    {
        this.showTravelTime = showTravelTime;
    }

    public ItemViewType getType()
    {
        return ItemViewType.INFOCARD_VEHICLEVIEW;
    }

    public int getVisibleIndex()
    {
        return visibleIndex;
    }

    public void setVisibleIndex(int visibleIndex)
    {
        this.visibleIndex = visibleIndex;
    }

    public DateTime getDeparture()
    {
        // Computed from the connection on every call rather than stored, so it follows any change
        // to the connection.
        return ConnectionHelper.getDeparture(connection);
    }

    public boolean isHiglightable()
    {
        DateTime now = DateUtils.getNow();
        // minutesBetween truncates to whole minutes and is negative for departures already past.
        int minutes = Minutes.minutesBetween(now, getDeparture()).getMinutes();

        // A departure 54 minutes ahead qualifies and one 55 minutes ahead does not; past
        // departures, being negative, also qualify.
        return minutes < 55;
    }

    @Override
    public String toString()
    {
        // Reads connection.getFrom() directly, so it needs a non-null connection with a from stop.
        return "InfocardVehicleViewData{" + "maxConnectionSize=" + maxConnectionSize
                + ", isHighlighted=" + isHighlighted + ", showTravelTime=" + showTravelTime
                + ", visibleIndex=" + visibleIndex + ", departure=" + connection.getFrom().getDeparture()
                + ", isArchive=" + isArchive + '}';
    }
}
