package at.talrerix.ts.views.recyclerview.v2.item.viewholder;

import android.view.View;
import android.view.ViewGroup;

import at.talrerix.ts.views.recyclerview.v2.item.data.LayoutOnlyData;

public class LayoutOnlyViewHolder extends MainViewHolder<LayoutOnlyData> {


    /**
     * constructor
     */
    public LayoutOnlyViewHolder(View root) {
        super(root);

        //no binding of data at all
    }

    @Override
    public void onStop() {
        
    }

    @Override
    public void onStart() {
        
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    /**
     * Inflates into the root on every bind, replacing any layout added by an earlier bind.
     */
    @Override
    public void setData(LayoutOnlyData data) {

        //inflate layout
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            viewGroup.removeAllViews();
            // pass root view for correct layout measurements
            View.inflate(viewGroup.getContext(), data.getLayoutId(), viewGroup);
        }
    }


    @Override
    public void onRecycled() {
        
    }
}
