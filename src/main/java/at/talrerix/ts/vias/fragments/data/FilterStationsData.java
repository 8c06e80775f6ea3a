/*
 * Data for the station search row: it keeps the typed query, hands the filter listener to the
 * superclass and reports the STATION_FILTER view type.
 */
package at.talrerix.ts.vias.fragments.data;

import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.FilterDataData;

public class FilterStationsData extends FilterDataData
{
    public CharSequence mQueryText;


    public FilterStationsData(CharSequence queryText, OnFilterListener<FilterStationsData> onFilterListener)
    {
        super(onFilterListener);
        mQueryText = queryText;
    }

    public CharSequence getQueryText()
    {
        return mQueryText;
    }

    /**
     * The view holder writes every edit back through here, so rebinding a recycled row restores
     * the text typed so far.
     */
    public void setQueryText(CharSequence text)
    {
        mQueryText = text;
    }


    @Override
    public ItemViewType getType()
    {
        return ItemViewType.STATION_FILTER;
    }
}
