/*
 * Called with the adapter position of a row swiped away.
 */
package at.talrerix.ts.views.recyclerview;

/**
 * Adapter side of swipe-to-dismiss through ItemTouchHelper.
 */
public interface ItemTouchHelperAdapter {
	void onItemDismiss(int position);
}
