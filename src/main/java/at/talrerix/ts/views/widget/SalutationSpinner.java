/*
 * Spinner for choosing a salutation as a SexType. init builds the option list, which starts with a
 * NONE placeholder when a feature toggle is active, wraps it in SalutationAdapter and attaches it
 * to the inner spinner view, and each selection calls updateTexts. The adapter binds each row's
 * text by option and tints it by the spinner's enabled state. It keeps the last bound text view in
 * mText so setEnabled can recolor it, and setSelection maps a SexType back to a list index.
 */
package at.talrerix.ts.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.SexType;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;

import java.util.ArrayList;
import java.util.List;

public class SalutationSpinner extends Spinner {
    /**
     * Options in display order; the adapter is built on this same list, so spinner positions match
     * indexes here.
     */
    public ArrayList<SexType> mList;

    public SalutationSpinner(Context context) {
        super(context);
    }

    public SalutationSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SalutationSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SalutationSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // mAdapter stays null until init assigns it; only the text view the adapter bound last is
        // recolored here, and other rows take the color when they are next bound.
        if (mAdapter != null) {
            TextView text = ((SalutationAdapter)mAdapter).mText;
            if (text != null) {
                if (enabled) {
                    text.setTextColor(getResources().getColor(R.color.inputfield_font_standard));
                } else {
                    text.setTextColor(getResources().getColor(R.color.done_text_color_dark_disabled));
                }
            }
        }
    }

    @Override
    public void init() {
        super.init();
        mSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateTexts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mList = new ArrayList<>();
        // With the toggle on, NONE goes first and the base class is told that the first entry
        // means nothing is chosen; with it off the list is just FEMALE, MALE.
        if (FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_QUALITY_SELF_SERVICE)) {
            mList.add(SexType.NONE);
            mFirstEntryEqualsNotSelected = true;
        }
        mList.add(SexType.FEMALE);
        mList.add(SexType.MALE);

        mAdapter = new SalutationAdapter(getContext(), mList, this);
        mAdapter.setDropDownViewResource(R.layout.salutation_spinner_dropdown_item);
        mSpinnerView.setAdapter(mAdapter);
    }

    public SexType getSelectedSalutation() {
        return (SexType) super.getSelectedItem();
    }

    public void setSelection(SexType sexType) {
        // ArrayList.indexOf calls equals on its argument, so this anonymous object compares each
        // list element to sexType; the result is -1 when it is absent, for instance NONE with the
        // toggle off.
        int index = mList.indexOf(new Object() {
            @Override
            public boolean equals(Object obj) {
                return ((SexType)obj).equals(sexType);
            }
        });
        // Clamps into range: -1 becomes 0, so with the list FEMALE, MALE a NONE argument selects
        // FEMALE.
        setSelection(Math.min(Math.max(0, index), mList.size() - 1));
    }

    public static class SalutationAdapter extends ArrayAdapter<SexType> {
        public final LayoutInflater mInflater;
        public final Spinner mSpinner;
        /**
         * Text view of the row bound last by createViewFromResource, overwritten on every getView
         * or getDropDownView call.
         */
        public TextView mText;

        public SalutationAdapter(Context context, List<SexType> list, Spinner spinner) {
            super(context, R.layout.item_spinner, R.id.spinner_text_view, list);
            mInflater = LayoutInflater.from(context);
            mSpinner = spinner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createViewFromResource(mInflater, position, convertView, parent, R.layout.item_spinner);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createViewFromResource(mInflater, position, convertView, parent, R.layout.item_spinner_dropdown);
        }

        public final View createViewFromResource(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int resource) {
            View view;
            TextView text;

            // Reuses the recycled row when one is given and inflates the layout only when there is
            // none.
            if (convertView == null) {
                view = inflater.inflate(resource, parent, false);
            } else {
                view = convertView;
            }

            try {
                mText = (TextView) view.findViewById(R.id.spinner_text_view);
                text = mText;
            } catch (ClassCastException e) {
                Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                throw new IllegalStateException(
                        "ArrayAdapter requires the resource ID to be a TextView", e);
            }
            // Colors follow the spinner's enabled state at bind time, the same colors setEnabled
            // applies.
            if (text != null) {
                if (mSpinner.isEnabled()) {
                    mText.setTextColor(mSpinner.getResources().getColor(R.color.inputfield_font_standard));
                } else {
                    mText.setTextColor(mSpinner.getResources().getColor(R.color.done_text_color_dark_disabled));
                }
            }

            SexType item = getItem(position);
            // Each option maps to a text id on the custom TextView; NONE shows a please-choose
            // prompt.
            switch (item) {
                case NONE:
                    mText.setTextId("#general.salutation.pleaseChoose");
                    break;
                case FEMALE:
                    mText.setTextId("#general.salutation.female");
                    break;
                case MALE:
                    mText.setTextId("#general.salutation.male");
                    break;
            }
            return view;
        }
    }
}
