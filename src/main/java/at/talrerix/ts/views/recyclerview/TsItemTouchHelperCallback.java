/*
 * Passes ItemTouchHelper swipes to an ItemTouchHelperAdapter: every row can be swiped toward start
 * or end, no row can be dragged, and a finished swipe reports the row's adapter position whatever
 * its direction.
 */
package at.talrerix.ts.views.recyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe (left or right) dismisses a row through the adapter; dragging is off.
 */
public class TsItemTouchHelperCallback extends ItemTouchHelper.Callback {

	public final ItemTouchHelperAdapter mAdapter;

	public TsItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return false;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return true;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// No drag flags; START and END follow layout direction, so right-to-left layouts swipe the
		// same way.
		return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		return false;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
	}
}
