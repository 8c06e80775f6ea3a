/*
 * On every measure pass it builds each adapter row from the recycler, measures it at its natural
 * height, sums the heights with vertical margins and padding, and returns the row to the recycler.
 * The sum is then fitted to the parent's height spec.
 */
package at.talrerix.ts.views.recyclerview.v2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vertical layout manager that makes the list as tall as all its rows together (for lists inside
 * other scrolling containers); the list itself does not scroll.
 */
public class WrapLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

	public WrapLayoutManager(Context context) {
		super(context, VERTICAL, false);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		// With auto-measure off, RecyclerView calls this onMeasure instead of measuring itself.
		return false;
	}

	@Override
	public boolean canScrollVertically() {
		return false;
	}

	@Override
	public void onMeasure(androidx.recyclerview.widget.RecyclerView.Recycler recycler,
			androidx.recyclerview.widget.RecyclerView.State state, int widthSpec, int heightSpec) {
		int height = getPaddingTop() + getPaddingBottom();
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < state.getItemCount(); i++) {
			View view = recycler.getViewForPosition(i);
			androidx.recyclerview.widget.RecyclerView.LayoutParams p =
					(androidx.recyclerview.widget.RecyclerView.LayoutParams) view.getLayoutParams();
			// Width follows the parent's spec less horizontal padding; the unspecified height spec
			// lets each row take its natural height.
			view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width),
					ViewGroup.getChildMeasureSpec(unspecified, 0, p.height));
			height += view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
			recycler.recycleView(view);
		}
		// Example: padding 8 and 8 plus three 40px rows gives 136; an AT_MOST 100 spec yields 100,
		// an EXACTLY spec its own size, and an UNSPECIFIED spec 136 or the minimum height if
		// larger.
		setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), chooseSize(heightSpec, height, getMinimumHeight()));
	}
}
