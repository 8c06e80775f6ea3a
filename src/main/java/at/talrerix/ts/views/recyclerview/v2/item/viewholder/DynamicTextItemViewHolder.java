/*
 * Binds a DynamicTextItemData to a text row made of a text view, a LinearLayout container and a
 * separator, and lets the data push later text changes back into the row. setData stores the data,
 * registers this holder on it as its RefreshableView, then applies text, color, font, optional
 * size, margins, background and separator. refreshView re-reads only the text from the stored
 * data. onRecycled removes that registration and drops the stored data, after which refreshView
 * does nothing. Both setData and refreshView route text through setText, which renders a plain
 * String as HTML.
 */
package at.talrerix.ts.views.recyclerview.v2.item.viewholder;

import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.data.DynamicTextItemData;

/**
 * will create a text view with HTML-support (if message is a string).
 * to update the text later, call refreshView()
*/
public class DynamicTextItemViewHolder extends MainViewHolder<DynamicTextItemData> implements RefreshableView {

    /**
     * the views
     */
    public TsTextView textView;
    public LinearLayout container;
    public View separator;


    /**
     * data model for this view
     */
    public DynamicTextItemData mData;


    /**
     * constructor
     */
    public DynamicTextItemViewHolder(View root) {
        super(root);

        //bind layout
        this.textView = (TsTextView) root.findViewById(R.id.recycler_item_simple_textview_text);
        this.container = (LinearLayout) root.findViewById(R.id.recycler_item_simple_textview_container);
        this.separator = root.findViewById(R.id.recycler_item_simple_textview_separator);

    }


    @Override
    public void setData(DynamicTextItemData data) {
        mData = data;
        // Registering here lets the data call refreshView when its text changes; onRecycled clears
        // it again so a recycled row is not updated by data it no longer shows.
        mData.setRefreshableView(this);

        setText(mData.getText());
        textView.setTextColor(data.getColor());
        //set font
        textView.setFont(data.getTypeFace().getNumber());


        // A size of 0 or less leaves the text size from the layout untouched; a positive value is
        // taken as raw pixels, so it is not scaled by the user's font size setting.
        if (data.getFontSizePx() > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getFontSizePx());
        }
        // wrap content on both sides for a margin left and right
        if (data.isHasMargins()) {
            //set margins of the TextView inside the LinearLayout container
            LinearLayout.LayoutParams textViewLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            textViewLayoutParams.leftMargin = data.getMarginLeftPx();
            textViewLayoutParams.rightMargin = data.getMarginRightPx();
            textViewLayoutParams.topMargin = data.getMarginTopPx();
            textViewLayoutParams.bottomMargin = data.getMarginBottomPx();
            textView.setLayoutParams(textViewLayoutParams);
        }

        // A background color of 0 makes the container transparent, so a color left over from an
        // earlier bind of this recycled row is reset.
        if (data.getBackgroundColor() != 0) {
            container.setBackgroundColor(data.getBackgroundColor());
        } else {
            container.setBackgroundColor(Color.TRANSPARENT);
        }

        //setup separator (enable/disable & set margins)
        if (data.isSeparatorVisible()) {
            separator.setVisibility(View.VISIBLE);
            // Only a positive left margin is written into the separator's layout params; 0 keeps
            // whatever margin it already has.
            if (data.getSeparatorMarginLeftPx() > 0 ) {
                LinearLayout.LayoutParams separatorLayoutParams = (LinearLayout.LayoutParams) separator.getLayoutParams();
                separatorLayoutParams.leftMargin = data.getSeparatorMarginLeftPx();
                separator.setLayoutParams(separatorLayoutParams);
            }
        } else {
            separator.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRecycled() {
        mData.setRefreshableView(null);
        mData = null;
    }

    @Override
    public void onStop() {
        
    }


    @Override
    public void refreshView() {
        // mData is null after onRecycled, so a refresh arriving then is ignored.
        if (mData != null) {
            setText(mData.getText());
        }
    }

    public final void setText(CharSequence text) {
        if (text != null) {
            // A String is parsed as HTML, so markup such as bold tags is rendered; other
            // CharSequences, such as Spanned text, are shown as given with their own styling.
            if (text instanceof String) {
                textView.setText(Html.fromHtml((String) text));
            } else {
                textView.setText(text);
            }
        }
        else {
            textView.setText(null);
        }
    }


    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void onStart() {

    }

}
