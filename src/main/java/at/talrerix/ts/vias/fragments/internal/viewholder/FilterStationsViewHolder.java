/*
 * Binds the station search field to a FilterStationsData and debounces typing: each edit is stored
 * in the data at once, and a delayed message forwards the text to the data's own afterTextChanged
 * once 600 ms pass without another edit. setData attaches the text watcher, the editor-action
 * listener and the handler's target, and onRecycled detaches all three and clears the data, so a
 * holder only reacts to typing between those two calls.
 */
package at.talrerix.ts.vias.fragments.internal.viewholder;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.vias.fragments.data.FilterStationsData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.views.widget.LabeledTextEdit;

public class FilterStationsViewHolder extends MainViewHolder<FilterStationsData> implements TextWatcher
{
    public final LabeledTextEdit mSearchView;
    public final DelayedEventHandler mHandler = new DelayedEventHandler();
    public FilterStationsData mData;

    public FilterStationsViewHolder(View itemView)
    {
        super(itemView);
        mSearchView = (LabeledTextEdit) itemView.findViewById(R.id.vias_station_filter);
    }

    @Override
    public void setData(FilterStationsData item)
    {
        mData = item;
        // The text is set before the watcher is added below, so filling in the stored query does
        // not itself start a filter pass.
        mSearchView.setText(item.getQueryText());
        mHandler.setFilterListener(item);
        mSearchView.addTextChangedListener(this);
        mSearchView.setOnEditorActionListener(mData);
    }

    @Override
    public void onRecycled()
    {
        mData = null;
        // Clearing the handler's target turns any still-pending delayed message into a no-op when
        // it fires, since handleMessage skips a null listener.
        mHandler.setFilterListener(null);
        mSearchView.removeTextChangedListener(this);
        mSearchView.setOnEditorActionListener(null);
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        mData.setQueryText(s);
        // debounce: forward the text to the filter listener only after typing pauses
        mHandler.removeMessages(DelayedEventHandler.MSG_TEXTCHANGED);
        Message msg = mHandler.obtainMessage(DelayedEventHandler.MSG_TEXTCHANGED, s);
        mHandler.sendMessageDelayed(msg, 600);

    }



    @Override
    public boolean isDismissable()
    {
        return false;
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onStop()
    {
    }

    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that creates the view holder.
     */
    public static class DelayedEventHandler extends Handler
    {
        private static final int MSG_TEXTCHANGED = 3;

        public TextWatcher mListener;


        public DelayedEventHandler(){}

        public void setFilterListener(TextWatcher listener)
        {
            mListener = listener;
        }


        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The cast holds because afterTextChanged is the only place that queues this message,
            // always with its Editable as obj.
            if(mListener != null) mListener.afterTextChanged((Editable) msg.obj);
        }
    }
}
