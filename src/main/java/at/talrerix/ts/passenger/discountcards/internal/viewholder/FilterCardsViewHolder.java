/*
 * Debounces typing in the search field before telling the filter item. Every text change cancels
 * the pending filter message and posts a new one 600 ms later, so only a pause in typing reaches
 * the listener. The holder registers itself as the field's TextWatcher once, in the constructor,
 * while setData and onRecycled only swap the listener held by the handler.
 */
package at.talrerix.ts.passenger.discountcards.internal.viewholder;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import at.ivb.tickets.R;
import at.talrerix.ts.passenger.discountcards.data.FilterCardsData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

/**
 * ViewHolder for the filter header view.
 */
public class FilterCardsViewHolder extends MainViewHolder<FilterCardsData> implements TextWatcher {

    public final EditText mSearchView;
    public final DelayedEventHandler mHandler = new DelayedEventHandler();

    public FilterCardsViewHolder(View itemView) {
        super(itemView);
        mSearchView = (EditText) itemView.findViewById(R.id.discount_header_search_field);
        mSearchView.addTextChangedListener(this);
    }

    @Override
    public void setData(FilterCardsData data) {
        // The FilterCardsData itself serves as the TextWatcher that receives the delayed text.
        mHandler.setFilterListener(data);
    }

    @Override
    public void onRecycled() {
        // With no listener set, a message still pending after recycling is dropped in
        // handleMessage.
        mHandler.setFilterListener(null);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: typing "ab" within 600 ms posts a message for "a", removes it on "b", and sends
        // one filter call about 600 ms after the last key.
        mHandler.removeMessages(DelayedEventHandler.MESSAGE_FILTER);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(DelayedEventHandler.MESSAGE_FILTER, s), DelayedEventHandler.DURATION_FILTER_DELAY);
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    /**
     * Event handler to delay the filter notification.
     */
    public static class DelayedEventHandler extends Handler {
        public static final int MESSAGE_FILTER = 3;
        private static final int DURATION_FILTER_DELAY = 600;

        public TextWatcher mListener;

        public void setFilterListener(TextWatcher listener) {
            mListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mListener != null) {
                mListener.afterTextChanged((Editable) msg.obj);
            }
        }
    }
}
