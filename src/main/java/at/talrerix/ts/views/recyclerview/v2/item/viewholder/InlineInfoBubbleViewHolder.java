/*
 * Binds an InlineInfoBubbleData to a bubble view with an optional top or bottom arrow, border
 * separators, icon, title, message and up to two text buttons. setData stores the data, then in
 * order sets arrow and separator visibility, the outer background, the bubble color shared by the
 * arrow, then icon and text, the buttons and finally the vertical padding of the root.
 * isDismissable reads the stored data, so it depends on setData having run; the swipe listener set
 * up in MainViewHolder asks it before allowing a swipe. The two background views are null-checked
 * before use, so a layout without them still binds.
 */
package at.talrerix.ts.views.recyclerview.v2.item.viewholder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.data.InlineInfoBubbleData;

public class InlineInfoBubbleViewHolder extends MainViewHolder<InlineInfoBubbleData> {


    public final View separatorTop, separatorBottom;
    public final TsImageView arrowTop, arrowBottom;
    public final TsImageView info_bubble_icon;
    public final TsTextView info_bubble_title, info_bubble_message;
    public final View base_info_bubble_root_relativeLayout;
    public final View button_container;
    public final TsTextView button1, button2;
    /**
     * Kept from the latest setData so isDismissable can answer the swipe listener.
     */
    public InlineInfoBubbleData infoBubbleData;
    /**
     * Bubble container whose background is replaced, together with the arrow tint, when the data
     * supplies a bubble background color.
     */
    public final View mBaseInfoBubbleView;

    /**
     * constructor
     */
    public InlineInfoBubbleViewHolder(View root) {
        super(root);

        //bind main bubble layout
        separatorTop = root.findViewById(R.id.base_info_bubble_separator_top);
        separatorBottom = root.findViewById(R.id.base_info_bubble_separator_bottom);

        arrowTop = (TsImageView) root.findViewById(R.id.base_info_bubble_arrow_top);
        arrowBottom = (TsImageView) root.findViewById(R.id.base_info_bubble_arrow_bottom);

        info_bubble_icon = (TsImageView) root.findViewById(R.id.info_bubble_icon);
        info_bubble_title = (TsTextView) root.findViewById(R.id.info_bubble_title);
        info_bubble_message = (TsTextView) root.findViewById(R.id.info_bubble_message);

        base_info_bubble_root_relativeLayout = root.findViewById(R.id.base_info_bubble_root_relativeLayout);

        //bind buttons
        button_container = root.findViewById(R.id.button_container);
        button1 = (TsTextView) root.findViewById(R.id.info_bubble_button_one);
        button2 = (TsTextView) root.findViewById(R.id.info_bubble_button_two);

        // store bubble base container, used to override background color
        mBaseInfoBubbleView = root.findViewById(R.id.baseInfoBubble_container);
    }



    @Override
    public void setData(InlineInfoBubbleData data) {

        infoBubbleData = data;

        //should we show an arrow ?
        switch (data.getArrowPosition()) {
            // TOP shows only the top arrow, and the top separator only when a border is wanted;
            // the bottom arrow and separator are hidden.
            case TOP:
                arrowBottom.setVisibility(View.GONE);
                separatorBottom.setVisibility(View.GONE);
                arrowTop.setVisibility(View.VISIBLE);
                separatorTop.setVisibility(data.isShowBorder() ? View.VISIBLE : View.GONE);
                setArrowPosition(arrowTop, data.getArrowXPositionDp());
                break;
            case BOTTOM:
                arrowBottom.setVisibility(View.VISIBLE);
                separatorBottom.setVisibility(data.isShowBorder() ? View.VISIBLE : View.GONE);
                arrowTop.setVisibility(View.GONE);
                separatorTop.setVisibility(View.GONE);
                // Here the bottom arrow is moved to the given offset.
                setArrowPosition(arrowBottom, data.getArrowXPositionDp());

                break;
            // Without an arrow both arrows are hidden and both separators follow the border flag
            // alone.
            default:
                arrowTop.setVisibility(View.GONE);
                arrowBottom.setVisibility(View.GONE);
                separatorTop.setVisibility(data.isShowBorder() ? View.VISIBLE : View.GONE);
                separatorBottom.setVisibility(data.isShowBorder() ? View.VISIBLE : View.GONE);

                break;
        }


        // A background color of 0 makes the outer layout transparent instead of keeping the color
        // of an earlier bind.
        if (base_info_bubble_root_relativeLayout != null) {
            if (data.getBackgroundColor() != 0) {
                base_info_bubble_root_relativeLayout.setBackgroundColor(data.getBackgroundColor());
            } else {
                base_info_bubble_root_relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // A null bubble color keeps the container and arrow colors from the layout; a set color is
        // also applied to the visible arrow so it matches the bubble.
        if (mBaseInfoBubbleView != null && data.getBubbleBackgroundColor() != null) {
            mBaseInfoBubbleView.setBackgroundColor(data.getBubbleBackgroundColor());

            if (data.getArrowPosition() == InlineInfoBubbleData.ArrowPosition.TOP) {
                // mutate() gives this arrow its own drawable state, so the color filter does not
                // spread to other views sharing the same drawable resource.
                Drawable arrowTopDrawable = arrowTop.getDrawable().mutate();
                arrowTopDrawable.setColorFilter(data.getBubbleBackgroundColor(), PorterDuff.Mode.SRC_IN);
                arrowTop.setImageDrawable(arrowTopDrawable);
            } else if (data.getArrowPosition() == InlineInfoBubbleData.ArrowPosition.BOTTOM) {
                Drawable arrowBottomDrawable = arrowBottom.getDrawable().mutate();
                arrowBottomDrawable.setColorFilter(data.getBubbleBackgroundColor(), PorterDuff.Mode.SRC_IN);
                arrowBottom.setImageDrawable(arrowBottomDrawable);
            }
        }

        // The single data color tints the icon, the title and, further down, both button texts.
        info_bubble_icon.setImageDrawable(data.getIcon());
        info_bubble_icon.setColorFilter(data.getColor());
        info_bubble_title.setText(data.getTitleText());
        info_bubble_title.setTextColor(data.getColor());

        // HTML parsing happens only when the data allows it; otherwise the message is shown
        // literally, tags included.
        if (data.canMessageContainHTML()) {
            info_bubble_message.setText(Html.fromHtml(data.getMessageText()));
        } else {
            info_bubble_message.setText(data.getMessageText());
        }

        // A null message color keeps the text color the view already has.
        if (data.getMessageTextColor() != null) {
            info_bubble_message.setTextColor(data.getMessageTextColor());
        }

        //set the buttons
        if (data.getButtonOneAction() != null || data.getButtonTwoAction() != null) {
            //show button container
            button_container.setVisibility(View.VISIBLE);

            //need to setup both buttons, if setup button gets null parameter it will clear the button
            setupButton(button1, data.getButtonOneAction(), data.getButtonOneText(), data.getColor());
            // Both buttons are set up on every bind, so one without action or text is cleared
            // instead of keeping an earlier bind's text and listener; with only button one's
            // action and text set, the container shows and button two is blank.
            setupButton(button2, data.getButtonTwoAction(), data.getButtonTwoText(), data.getColor());
        } else {
            button_container.setVisibility(View.GONE);
        }


        /*
         * if specified, set paddings
         */
        if (data.getPaddingBottom() != null && data.getPaddingTop() != null) {
            // Top and bottom padding are replaced only where the data gives a value, while left
            // and right stay as they are; with only a top of 8 given, the root gets top 8 and
            // keeps its current bottom.
            root.setPadding(root.getPaddingLeft(), data.getPaddingTop(), root.getPaddingRight(), data.getPaddingBottom());
        } else if (data.getPaddingTop() != null) {
            root.setPadding(root.getPaddingLeft(), data.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom());
        } else if (data.getPaddingBottom() != null) {
            root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), data.getPaddingBottom());
        }
    }

    /**
     * sets a button (position) of an info bubble
     *
     * @param button one or two, you get the idea ;D
     * @param action set onClickListener (non-null)
     * @param text   set text, clear button if null
     * @param color  set text color
     */
    public final void setupButton(TsTextView button, View.OnClickListener action, String text, int color) {
        // A button shows only with both an action and a text; missing either clears its text and
        // listener, and its text color is left unchanged.
        if (action == null || text == null) {
            //clear button
            button.setText(null);
            button.setOnClickListener(null);
        } else {
            //show button, set text & color
            button.setText(text);
            button.setTextColor(color);
            button.setOnClickListener(action);
        }
    }


    /**
     * set the arrow position. the arrow is moved using a RelativeLayout.LayoutParams.
     * @param position in pixels (the data converts dp on building)
     */
    public final void setArrowPosition(View view, int position) {

        // -1 means no offset was given, so the arrow keeps the position set in the layout XML.
        if (position == -1) {
            // do nothing, keep xml settings
            return;
        }

        // The offset is written as a left margin, so it counts in pixels from the left edge of the
        // arrow's RelativeLayout parent.
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        arrowParams.leftMargin = position;

    }



    @Override
    public boolean isDismissable() {
        // Reads the data stored by the latest setData, so this needs at least one bind before the
        // swipe listener asks.
        return infoBubbleData.isSwipeable();
    }

    @Override
    public void onRecycled() {
       
    }

    @Override
    public void onStop() {
        
    }

    @Override
    public void onStart() {
        
    }
}
