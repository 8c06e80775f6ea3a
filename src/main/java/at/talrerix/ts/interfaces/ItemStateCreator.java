package at.talrerix.ts.interfaces;

import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;

/**
 * Interface to create specific item state.
 */
public interface ItemStateCreator {
    /**
     * Each call is meant to build the adapter state for one item.
     */
    TsRecyclerAdapter.BaseItemState createState();
}
