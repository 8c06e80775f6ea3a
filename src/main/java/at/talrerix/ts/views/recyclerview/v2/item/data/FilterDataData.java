/*
 * An abstract filter field item that serves as both the TextWatcher and the editor-action listener
 * of an input view. After every edit it hands the whole current text to the OnFilterListener given
 * at construction, and it forwards IME actions to the same listener. Both forwarding paths
 * dereference the listener, so it must not be null.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 *
 * FilterData item.
 */
public abstract class FilterDataData extends RecyclerViewData implements TextWatcher, TextView.OnEditorActionListener
{
    public final OnFilterListener mFilterListener;

    public abstract static class OnFilterListener<A extends FilterDataData>
                                                 implements TextView.OnEditorActionListener
    {
        public abstract void onFilter(A filterData, String s);

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
        {
            // Returning false leaves the editor action unconsumed, so the default IME handling
            // still runs.
            return false;
        }
    }

    public FilterDataData(OnFilterListener listener)
    {
        mFilterListener = listener;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
    {
        return mFilterListener.onEditorAction(textView, i, keyEvent);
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
        // Runs once per edit with the complete text, not the changed range; passing this tells the
        // listener which filter item changed.
        mFilterListener.onFilter(this, s.toString());
    }
}
