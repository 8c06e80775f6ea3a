/*
 * Wraps one StationInApp as a clickable list item of type STATION, with a selection flag and an
 * optional click listener; clicks are forwarded to that listener, and StationViewHolder reads the
 * flag to choose the row background.
 */
package at.talrerix.ts.vias.fragments.data;

import android.view.View;

import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.ClickableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnClickListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

public class StationData extends RecyclerViewData implements ClickableData<StationData>
{

    public final StationInApp mStation;
    public final OnClickListener<StationData> mClickListener;
    /**
     * Not set by the constructor, so a new item starts unselected (false) until setSelected is
     * called.
     */
    public boolean mSelected;

    public StationData(StationInApp station, OnClickListener<StationData> onClickListener)
    {
        super();
        mStation = station;
        mClickListener = onClickListener;
    }

    public StationInApp getStation()
    {
        return mStation;
    }

    @Override
    public boolean isClickable()
    {
        return true;
    }

    @Override
    public ItemViewType getType()
    {
        return ItemViewType.STATION;
    }

    @Override
    public void onClick(View view, StationData item)
    {
        // A null listener turns the click into a no-op rather than a NullPointerException, while
        // isClickable still reports true.
        if(mClickListener != null)
            mClickListener.onClick(view, item);
    }

    public void setSelected(boolean isSelected)
    {
        mSelected = isSelected;
    }

    public boolean isSelected()
    {
        return mSelected;
    }
}
