package at.talrerix.ts.views.recyclerview.v2.item.viewholder;

import android.view.View;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.views.recyclerview.v2.item.data.SpaceData;

/**
 *
 *         <pre>
 *
 *     This viewholder represents a simple space item.
 *     Use this as a general purpose item to split items in a recycler view.
 *
 *         </pre>
 *
 */
public class SpaceViewHolder extends MainViewHolder<SpaceData> {


    public Space space;

    public SpaceViewHolder(View view) {
        super(view);
        space = (Space) view.findViewById(R.id.recycler_item_space_space);
    }


    @Override
    public void onRecycled() {
        //nothing to do
    }

    @Override
    public void onStart() {
        //nothing to do
    }

    @Override
    public void onStop() {
        //nothing to do
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void setData(SpaceData data) {
        // The cast assumes the space is the direct child of the RecyclerView; any other parent
        // gives a ClassCastException.
        RecyclerView.LayoutParams  params = (RecyclerView.LayoutParams) space.getLayoutParams();
        // The height is given in dp and converted to pixels for the current display density.
        params.height = ViewHelper.getPixelFromDp(root.getContext(), data.getHeightInDp());
        space.setLayoutParams(params);
    }
}
