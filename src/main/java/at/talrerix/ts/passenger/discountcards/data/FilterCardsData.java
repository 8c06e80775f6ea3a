/*
 * Filter header row item: the filter listener is handed to the FilterDataData base, and the row
 * reports DISCOUNT_CARD_FILTER as its view type.
 */
package at.talrerix.ts.passenger.discountcards.data;

import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.FilterDataData;

/**
 * Data item for the filter header.
 */
public class FilterCardsData extends FilterDataData {
    public FilterCardsData(OnFilterListener<FilterCardsData> filterListener) {
        super(filterListener);
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.DISCOUNT_CARD_FILTER;
    }
}
