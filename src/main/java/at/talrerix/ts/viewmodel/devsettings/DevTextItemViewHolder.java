/*
 * Binds a DevTextItemData row to its text view by setting the text, the text colour and a
 * background colour. The row has no start, stop or recycle work and cannot be dismissed.
 */
package at.talrerix.ts.viewmodel.devsettings;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class DevTextItemViewHolder extends MainViewHolder<DevTextItemData> {
    public TsTextView textView;

    public DevTextItemViewHolder(View itemView) {
        super(itemView);
        // Looked up once per holder and reused for every row bound to it.
        textView = (TsTextView) itemView.findViewById(R.id.recycler_item_dev_textview_text);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRecycled() {

    }

    @Override
    public boolean isDismissable() {
        // Rows of this type cannot be swiped away.
        return false;
    }

    @Override
    public void setData(DevTextItemData data) {
        textView.setText(data.getText());
        textView.setTextColor(data.getColor());
        // A resolved background of 0 is treated as "no background" and replaced by the transparent
        // colour, so a reused holder does not keep a previous row's background.
        if (data.getBackgroundColor() == 0)
            textView.setBackgroundColor(ViewHelper.getColor(R.color.bpTransparent));
        else
            textView.setBackgroundColor(data.getBackgroundColor());
    }
}
