/*
 * Supplies autocomplete suggestions that match anywhere in an entry, ignoring case and spaces. The
 * adapter shows fullList, which the filter replaces with each result, while mOriginalValues keeps
 * an unchanged copy of every entry to filter from. Android's Filter runs performFiltering on a
 * worker thread and publishResults on the UI thread, where fullList is swapped and the views are
 * notified.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public final class AutocompleteAdapter extends ArrayAdapter<String> implements Filterable {

    public ArrayFilter mFilter;
    public ArrayList<String> fullList;
    public ArrayList<String> mOriginalValues;

    public AutocompleteAdapter(Context context, int layoutResource, List<String> values) {
        super(context, layoutResource, values);
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException.
        fullList = (ArrayList<String>) values;
        // A separate copy, so replacing fullList with filter results never shrinks the set that
        // later queries search.
        mOriginalValues = new ArrayList<String>(fullList);
    }

    @Override
    public int getCount() {
        // Count and items come from fullList rather than the base adapter's storage, so the latest
        // filter result controls what is shown.
        return fullList.size();
    }

    @Override
    public String getItem(int position) {
        return fullList.get(position);
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    @SuppressWarnings("rawtypes")

    public class ArrayFilter extends Filter {
        /**
         * Guards the copies made from mOriginalValues.
         */
        public final Object lock = new Object();

        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Rebuilds the master copy from the current list if it has been cleared.
            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<String>(fullList);
                }
            }

            // An empty or null query restores the full list.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<String> list;
                synchronized (lock) {
                    list = new ArrayList<String>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Matching uses contains, so "york" matches "New York" just as "new" does.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<String> values = mOriginalValues;

                int count = values.size();
                ArrayList<String> newValues = new ArrayList<String>(count);

                for (int i = 0; i < count; i++) {
                    final String value = values.get(i);
                    final String valueText = value.toLowerCase();


                    // Spaces are removed from both the query and the entry. For example "new york"
                    // becomes "newyork", which matches an entry "New York".
                    if (valueText.replaceAll(" ", "").contains(prefixString.replaceAll(" ", ""))) {
                        newValues.add(value);
                    }

                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;

        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {

            // A null result list becomes empty rather than leaving the old suggestions.
            if (results.values != null) {
                fullList = (ArrayList<String>) results.values;
            } else {
                fullList = new ArrayList<String>();
            }

            // With zero matches the data is invalidated; otherwise views are told to refresh.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

}
