/*
 * Binds a styled text line with an optional separator below it. Text, text color and font are
 * written on every bind. Font size, margins, separator margin and separator color change only when
 * the data supplies a positive or non-zero value or sets the flag. Otherwise a recycled row keeps
 * whatever those properties held before. The container background always gets a value, falling
 * back to color 0 when neither a resource nor a color is given.
 */
package at.talrerix.ts.views.recyclerview.v2.item.viewholder;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.data.TextItemData;

/**
 *
 *         <pre>
 *
 *     This viewholder represents a simple text item with an optional separator.
 *
 *         </pre>
 *
 */
public class TextItemViewHolder extends MainViewHolder<TextItemData> {


    public TsTextView textView;
    public LinearLayout container;
    public View separator;

    public TextItemViewHolder(View view) {
        super(view);
        textView = (TsTextView) view.findViewById(R.id.recycler_item_simple_textview_text);
        container = (LinearLayout) view.findViewById(R.id.recycler_item_simple_textview_container);
        separator = view.findViewById(R.id.recycler_item_simple_textview_separator);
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
    public void setData(TextItemData data) {
        textView.setText(data.getText());
        textView.setTextColor(data.getColor());
        // The font is passed as the number carried by the data's typeface value.
        textView.setFont(data.getTypeFace().getNumber());

        // A size of zero or less leaves the current text size in place, which is the layout
        // default or the size from an earlier bind.
        if(data.getFontSizePx() > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getFontSizePx());
        }

        if(data.isHasMargins()) {
            // The cast requires the text view's layout params to be LinearLayout params, so its
            // parent must be a LinearLayout.
            LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams )textView.getLayoutParams();
            params.leftMargin = data.getMarginLeftPx();
            params.rightMargin = data.getMarginRightPx();
            params.topMargin = data.getMarginTopPx();
            params.bottomMargin = data.getMarginBottomPx();

            textView.setLayoutParams(params);
        }


        // A background resource takes priority over a background color. When both are 0, color 0
        // (fully transparent) clears any background left from a previous item.
        if(data.getBackgroundResource() != 0) {
            container.setBackgroundResource(data.getBackgroundResource());
        } else if(data.getBackgroundColor() != 0) {
            container.setBackgroundColor(data.getBackgroundColor());
        } else {
            container.setBackgroundColor(0);
        }

        if(data.isSeparatorVisible()) {
            separator.setVisibility(View.VISIBLE);

            // Only a positive margin is written; 0 keeps the separator's existing left margin.
            if(data.getSeparatorMarginLeftPx() > 0) {
                LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams )separator.getLayoutParams();
                params.leftMargin = data.getSeparatorMarginLeftPx();
                separator.setLayoutParams(params);
            }
            // A color of 0 means "keep the current separator background", so a transparent
            // separator cannot be requested this way.
            if(data.getSeparatorColor() != 0) {
                separator.setBackgroundColor(data.getSeparatorColor());
            }

        } else {
            separator.setVisibility(View.GONE);
        }


    }
}
