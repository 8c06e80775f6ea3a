/*
 * Spinner that lists countries and starts on a default country id. init loads the list from
 * CountriesStorageManager, falls back to CountriesListParser, and uses an empty list if both
 * return null; it then binds the list through CountryAdapter and selects mDefaultCountryId, which
 * readAttributes fills from the styled attribute. The adapter keeps the label TextView it last
 * bound in mText, and setEnabled recolors that label so its color follows the enabled state.
 */
package at.talrerix.ts.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Countries;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.viewmodel.userAccount.CountriesListParser;
import at.talrerix.ts.webservice.api.CountriesStorageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner for countries
 */
public class CountrySpinner extends Spinner {

    public static final String TAG = CountrySpinner.class.getSimpleName();

    public String mDefaultCountryId;
    public List<Countries.Country> mCountryList;

    public CountrySpinner(Context context) {
        super(context);
    }

    public CountrySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountrySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CountrySpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.readAttributes(attrs, defStyleAttr, defStyleRes);
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, at.talrerix.ts.R.styleable.CountrySpinner, defStyleAttr, defStyleRes);
        // Index 0 is the first attribute of the CountrySpinner styleable; a missing or empty value
        // gives "AT".
        String defaultCountryId = ta.getString(0);
        if (TextUtils.isEmpty(defaultCountryId)) {
            mDefaultCountryId = "AT";
        } else {
            mDefaultCountryId = defaultCountryId;
        }
        // The TypedArray goes back to the framework pool here, so it must not be read after this
        // line.
        ta.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // mText is null until the adapter has built a view, and then holds only the most recently
        // bound label, so only that label changes color here; the cast relies on init having set a
        // CountryAdapter.
        if (mAdapter != null && ((CountryAdapter) mAdapter).mText != null) {
            if (enabled) {
                ((CountryAdapter) mAdapter).mText.setTextColor(getResources().getColor(R.color.inputfield_font_standard));
            } else {
                ((CountryAdapter) mAdapter).mText.setTextColor(getResources().getColor(R.color.done_text_color_dark_disabled));
            }
        }
    }

    @Override
    public void init() {
        super.init();
        Countries countries = CountriesStorageManager.getCountries();
        // Stored countries win; the parser is tried only when storage returns null.
        if (countries == null) {
            countries = CountriesListParser.parseCountries();
        }
        if (countries != null) {
            mCountryList = countries.getCountryList();
        } else {
            mCountryList = new ArrayList<>();
            L.error(TAG, "no countries found");
        }
        mAdapter = new CountryAdapter(getContext(), mCountryList, this);
        ((CountryAdapter) mAdapter).setDropDownViewResource(R.layout.item_spinner_dropdown);
        mSpinnerView.setAdapter(mAdapter);
        // Goes through setSelection(String), so an unknown default id still selects a clamped
        // position.
        setSelection(mDefaultCountryId);
    }

    public Countries.Country getSelectedCountry() {
        return (Countries.Country) super.getSelectedItem();
    }

    public void setSelection(Countries.Country item) {
        // Selects by the country's value, which is the id the string overload matches on.
        setSelection(item.getValue());
    }

    public void setSelection(String countryId) {
        if (TextUtils.isEmpty(countryId)) {
            // Null or empty ids fall back to the default country id.
            setSelection(mDefaultCountryId);
        } else {
            // indexOf calls the probe's equals with each list entry, so this matches by country id
            int p = mCountryList.indexOf(new Object() {
                @Override
                public boolean equals(Object obj) {
                    return countryId.equals(((Countries.Country) obj).getValue());
                }
            });
            // Clamps the index: an id not in a five-entry list gives -1, then max gives 0 and
            // min(0, 4) gives 0, so the first country is selected; with an empty list min(0, -1)
            // leaves -1.
            p = Math.max(0, p);
            p = Math.min(p, mCountryList.size() - 1);
            setSelection(p);
        }
    }

    /**
     * Adapter that renders the closed spinner with item_spinner and the open list with
     * item_spinner_dropdown; both layouts hold the spinner_text_view label.
     */
    public static class CountryAdapter extends ArrayAdapter<Countries.Country> {

        public final LayoutInflater mInflater;
        public final Spinner mSpinner;
        public TextView mText;

        public CountryAdapter(Context context, List<Countries.Country> list, Spinner spinner) {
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

        /**
         * Reuses convertView when given, else inflates the layout without attaching it. It then
         * finds the label, colors it by the spinner's enabled state, and shows the item's label,
         * or an empty string for a null item. Storing the label in mText lets setEnabled recolor
         * it later.
         */
        public final View createViewFromResource(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int resource) {
            View view;

            if (convertView == null) {
                view = inflater.inflate(resource, parent, false);
            } else {
                view = convertView;
            }

            try {
                mText = view.findViewById(R.id.spinner_text_view);
            } catch (ClassCastException e) {
                Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
            }

            if (mText != null) {
                if (mSpinner.isEnabled()) {
                    mText.setTextColor(mSpinner.getResources().getColor(R.color.inputfield_font_standard));
                } else {
                    mText.setTextColor(mSpinner.getResources().getColor(R.color.done_text_color_dark_disabled));
                }
            }

            // getItem reads from the list given to the constructor, which is the same list the
            // spinner searches in setSelection.
            Countries.Country item = getItem(position);
            if (item != null)
                mText.setText(item.getLabel());
            else
                mText.setText("");

            return view;
        }
    }
}
