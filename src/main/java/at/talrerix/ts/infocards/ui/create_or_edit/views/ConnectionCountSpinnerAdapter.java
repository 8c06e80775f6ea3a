/*
 * Supplies a spinner with a fixed array of strings, using each position as its item id. The closed
 * spinner shows the chosen string as a title above a fixed description fetched from Wording, while
 * each dropdown row shows only the string. Both view methods inflate a new layout on every call
 * instead of reusing the passed-in view.
 */
package at.talrerix.ts.infocards.ui.create_or_edit.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.wording.Wording;

public class ConnectionCountSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    public final Context context;
    public final String[] values;

    public ConnectionCountSpinnerAdapter(Context context, String[] values){
        this.context = context;
        this.values = values;
    }

    public int getCount(){
        return values.length;
    }

    public Object getItem(int i){
        return values[i];
    }

    /**
     * Ids equal positions, so three values give the ids 0, 1 and 2.
     */
    public long getItemId(int i){
        return i;
    }

    /**
     * A position outside values throws ArrayIndexOutOfBoundsException, so callers must stay within
     * getCount.
     */
    public View getView(int i, View view, ViewGroup viewgroup) {
        LayoutInflater vi = LayoutInflater.from(context);
        View v = vi.inflate(R.layout.rtf_edit_connections_count_spinner_view, null);
        TsTextView title = (TsTextView) v.findViewById(R.id.rtf_edit_connections_count_spinner_view_title);
        title.setText(values[i]);
        TsTextView description = (TsTextView) v.findViewById(R.id.rtf_edit_connections_count_spinner_view_description);
        description.setText(Wording.getString("#infoCards.save.numberOfConnections.toCompare"));
        return v;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent){
        TextView res = (TsTextView)View.inflate(this.context,R.layout.connection_count_dropdown_item, null);
        res.setText(values[position]);
        return res;
    }


}
