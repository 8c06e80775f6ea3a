/*
 * A spinner that lists the entries of a list attribute and writes the value of the chosen entry
 * back into that attribute. setCustomAttribute copies the attribute's entries, optionally puts an
 * entry carrying the label at the front, wraps them in the nested Adapter and installs a selection
 * listener. The label flag is read only while that list is built, so setShowLabelAsFirstEntry has
 * to run before setCustomAttribute. Adapter fills one text view per row with the entry's label,
 * for both the closed view and the drop-down.
 */
package at.talrerix.ts.passenger.validation.internal.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import at.ivb.tickets.R;
import at.talrerix.ts.passenger.model.customAttributes.CustomListAttribute;
import at.talrerix.ts.views.widget.Spinner;
import at.talrerix.ts.views.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CustomAttributeSpinner extends Spinner {

    public CustomListAttribute mCustomAttribute;
    public boolean mShowLabelAsFirstEntry = false;

    public CustomAttributeSpinner(Context context) {
        super(context);
    }

    public CustomAttributeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAttributeSpinner(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    public void setCustomAttribute(final CustomListAttribute customAttribute) {
        mCustomAttribute = customAttribute;
        setHint(mCustomAttribute.getLabel());
        setDescription(mCustomAttribute.getSubtext());
        // fill items, optionally with the label as a "not selected" first entry
        final List<CustomListAttribute.Entry> items = new ArrayList<>(mCustomAttribute.getValues());
        if (mShowLabelAsFirstEntry) {
            // The label entry has a null value, so picking it sets the selected value to null. For
            // example, values [A, B] become [label, A, B], and position 2 selects B.
            items.add(0, new CustomListAttribute.Entry(customAttribute.getLabel(), null));
            mFirstEntryEqualsNotSelected = true;
        }
        mAdapter = new Adapter(getContext(), items);
        mAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's list, which includes the label entry when one
                // was added. The instanceof test also skips null items.
                Object item = mAdapter.getItem(position);
                if (item instanceof CustomListAttribute.Entry) {
                    customAttribute.setSelectedValue(((CustomListAttribute.Entry) item).getValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        mSpinnerView.setAdapter(mAdapter);
    }

    /**
     * Returns this so calls can be chained. It affects only later setCustomAttribute calls.
     */
    public CustomAttributeSpinner setShowLabelAsFirstEntry(boolean showLabelAsFirstEntry) {
        mShowLabelAsFirstEntry = showLabelAsFirstEntry;
        return this;
    }

    public static class Adapter extends ArrayAdapter<CustomListAttribute.Entry> {
        public final LayoutInflater mInflater;

        public Adapter(Context context, List<CustomListAttribute.Entry> items) {
            super(context, R.layout.item_spinner, R.id.spinner_text_view, items);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createViewFromResource(mInflater, position, convertView, parent, R.layout.item_spinner);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createViewFromResource(mInflater, position, convertView, parent, R.layout.item_spinner_dropdown);
        }

        /**
         * Reuses convertView when one is given, otherwise inflates the layout without attaching it
         * to the parent. If the view found under spinner_text_view is not this project's TextView,
         * an IllegalStateException is thrown.
         */
        public final View createViewFromResource(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int resource) {
            View view = (convertView != null) ? convertView : inflater.inflate(resource, parent, false);
            TextView tv;
            try {
                tv = (TextView) view.findViewById(R.id.spinner_text_view);
            } catch (ClassCastException e) {
                Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
            }
            CustomListAttribute.Entry entry = getItem(position);
            // A null entry shows empty text, so a recycled row never keeps a stale label.
            if (entry != null)
                tv.setText(entry.getLabel());
            else
                tv.setText("");
            return view;
        }
    }
}
