package at.talrerix.ts.views.recyclerview.v2.item.viewholder;

/**
 * this view can be refreshed by updates
 */
public interface RefreshableView {
    /**
     * Called to redraw content after the bound data changes, without binding the whole item again.
     */
    void refreshView();
}
