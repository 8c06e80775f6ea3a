package at.talrerix.ts.views.recyclerview.v2.item.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import at.talrerix.ts.views.recyclerview.v2.item.data.SeparatorData;

/**
 *
 *         <pre>
 *
 *     This viewholder represents a simple separator.
 *     Use this as a general purpose item to split items in a recycler view.
 *
 *         </pre>
 *
 */
public class SeparatorViewHolder extends MainViewHolder<SeparatorData> {


    public SeparatorViewHolder(Context context) {
        super(createView(context));
    }

    public static final View createView(Context context) {
        View separatorView = new View(context);
        separatorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return separatorView;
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
    public void setData(SeparatorData data) {
        // Reuses the existing layout params, which the created view always has because createView
        // sets them.
        ViewGroup.LayoutParams  params = root.getLayoutParams();
        // The height is recomputed on every bind so a recycled separator takes the new item's
        // height.
        params.height = data.getHeightInPx(root.getContext());

        root.setLayoutParams(params);

        // A resource id of zero means no background, so the previous background stays on a
        // recycled view.
        if(data.getBackgroundResId() != 0) {
            root.setBackgroundResource(data.getBackgroundResId());
        }

    }
}
