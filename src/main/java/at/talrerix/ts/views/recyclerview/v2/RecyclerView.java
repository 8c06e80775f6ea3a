/*
 * A RecyclerView that installs a default vertical LinearLayoutManager and wraps its
 * ItemClickListener in a RecyclerItemClickListener touch listener. A shared flag guards the
 * callback against reentrant calls.
 */
package at.talrerix.ts.views.recyclerview.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import at.talrerix.ts.utils.L;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
	
	public interface ItemClickListener {
		/**
		 * This method catches clicks for items. It should return true if the click 
		 * is absorbed by the clicked view or its children.
		 */
		public boolean onItemClick(View view, int position);
	}
	
	public interface ItemDismissListener  {
		void onItemDismissed(int position);
	}

	public interface DeleteButtonClickListener {
		void onItemDeleted(int position);
	}

	public String TAG = RecyclerView.class.getSimpleName();

	public boolean clickProcessingInProgress;

	public RecyclerView(Context context) {
		super(context);
		init(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		// Skipped in the layout editor preview.
		if (isInEditMode())
			return;
		setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context));
	}

	public void setOnItemClickListener(final ItemClickListener onItemClickListener) {
		// Each call adds another touch listener, and earlier ones stay registered.
		addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public boolean onItemClick(final View view, final int position) {
				// The flag drops a click that arrives while a previous click callback is still
				// running, and the finally block clears it even if the callback throws.
				if (!clickProcessingInProgress) {
					clickProcessingInProgress = true;
					try {
						if (onItemClickListener != null) {
							L.debug(TAG, "onItemClicked", "position: %d", position);
							return onItemClickListener.onItemClick(view, position);
						}
					} finally {
						clickProcessingInProgress = false;
					}
				}
				// Reached when a click is already in progress or no listener was given, which
				// leaves the tap unconsumed.
				return false;
			}
		}));
	}
}
