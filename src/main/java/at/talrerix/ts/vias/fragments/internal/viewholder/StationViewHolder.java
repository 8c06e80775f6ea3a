/*
 * Renders one StationData row: the background shows whether the item is selected, and the text
 * shows the station's name with a blue checkmark, or falls back to its meta text with no icon when
 * the name is null or empty.
 */
package at.talrerix.ts.vias.fragments.internal.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.vias.fragments.data.StationData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class StationViewHolder extends MainViewHolder<StationData>
{
    public final TextView mStationNameView;
    public final ImageView mImageView;

    public StationViewHolder(View itemView)
    {
        super(itemView);
        mImageView = (ImageView) itemView.findViewById(R.id.via_station_image);
        mStationNameView = (TextView) itemView.findViewById(R.id.via_station_name);
    }

    @Override
    public void setData(StationData item)
    {
        // Both branches set the background, so a recycled view never keeps the previous item's
        // selection colour.
        if(item.isSelected())
            root.setBackgroundResource(R.color.background_standard);
        else root.setBackgroundResource(R.color.white);

        if(TextUtils.isEmpty(item.getStation().getName()))
        {
            mStationNameView.setText(item.getStation().getMeta());
            mImageView.setImageDrawable(null);
        }
        else
        {
            mStationNameView.setText(item.getStation().getName());
            mImageView.setImageResource(R.drawable.ic_checkmark_blue);
        }
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public boolean isDismissable()
    {
        return false;
    }

    @Override
    public void onRecycled()
    {
        // Only the text is cleared here; the background and icon are overwritten on the next
        // setData, which always sets both.
        mStationNameView.setText(null);
    }
}
