package at.talrerix.ts.views.recyclerview.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.ErrorHandledFragment;
import at.talrerix.ts.views.recyclerview.v2.item.data.ClickableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.DismissableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.InlineInfoBubbleData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewContent;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.views.recyclerview.v2.item.data.ValidatableData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.ValidatableView;

import java.lang.ref.WeakReference;

/**
 * Base fragment that loads its list content on a background loader and shows it in a RecyclerView,
 * with click, dismiss and validation handling.
 */
public abstract class RecyclerViewFragment extends ErrorHandledFragment implements
					LoaderManager.LoaderCallbacks<RecyclerViewContent>, RecyclerView.ItemDismissListener,
					RecyclerView.ItemClickListener, RecyclerAdapter.ViewHolderFactory {

	public RecyclerAdapter mAdapter;

	public androidx.recyclerview.widget.RecyclerView mRecyclerView;
	public LinearLayoutManager mRecyclerViewLayout;

	public int mProgressViewId = android.R.id.progress;
	public View mProgressView;

	public final int mLayoutId;
	public final int mRecyclerViewId;

	public RecyclerViewFragment(int layoutId) {
		mLayoutId = layoutId;
		// The layout must contain a RecyclerView with android.R.id.list.
		mRecyclerViewId = android.R.id.list;
	}

	public RecyclerViewFragment(int layoutId, int recyclerViewId) {
		mLayoutId = layoutId;
		mRecyclerViewId = recyclerViewId;
	}

	public RecyclerViewFragment(int layoutId, int recyclerViewId,
								int progressViewId) {
		mLayoutId = layoutId;
		mRecyclerViewId = recyclerViewId;
		mProgressViewId = progressViewId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(mLayoutId, container, false);

		// The layout must hold a RecyclerView with this id, or the following calls throw a
		// NullPointerException.
		mRecyclerView = (androidx.recyclerview.widget.RecyclerView) view.findViewById(mRecyclerViewId);
		mRecyclerViewLayout = new LinearLayoutManager(
				getActivity(), LinearLayoutManager.VERTICAL, false);
		// Replaces any layout manager set in init so setVerticalScrollEnabled can be used.
		mRecyclerView.setLayoutManager(mRecyclerViewLayout);

		/**
		 * Fügt einen Listener hinzu. Die onItemClick Funktion wird aufgerufen,
		 * wenn auf ein Item geklickt wird.
		 * 
		 */
		if (mRecyclerView instanceof RecyclerView) {
			((RecyclerView) mRecyclerView).setOnItemClickListener(this);
		}

		// Subclasses can override createRecyclerAdapter to supply their own adapter.
		mAdapter = createRecyclerAdapter();
		mAdapter.setItemDismissListener(this);
		mAdapter.setViewHolderFactory(this);
		mRecyclerView.setAdapter(mAdapter);
		// May be null; every use of the progress view checks for that.
		mProgressView = view.findViewById(mProgressViewId);

		return view;
	}

	public RecyclerAdapter createRecyclerAdapter() {
		return new RecyclerAdapter();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initLoader reuses an existing loader and its last result, for example after a
		// configuration change.
		refreshItems();
	}
	
	public void refreshItems() {
		// Loader id 0 is shared with reloadItems, so both refer to the same loader.
		getLoaderManager().initLoader(0, null, this);
	}
	
	public void reloadItems() {
		reloadItems(null);
	}
	
	public void reloadItems(Bundle args) {
		if(isAdded()) {
			// restartLoader discards the old loader and loads again with args; skipped when the
			// fragment is not attached.
			getLoaderManager().restartLoader(0, args, this);
		}
	}
	
	/**
	 * Runs on a background thread; any Throwable becomes error content via getContentOnError.
	 */
	public abstract RecyclerViewContent createOrLoadContent(Bundle bundle) throws Throwable;
	
	/**
	 * Creates a {@link MainViewHolder} for the given {@link ItemViewType}.
	 * Returns null unless overridden.
	 *
	 * @param parent The ViewGroup into which the new ViewHolder's View will be added after it is
	 *               bound to an adapter position.
	 * @param viewType The {@link ItemViewType} which was passed in the {@link RecyclerViewData} items
	 * @return A new {@link MainViewHolder} containing the View of the given type.
	 */
	@Override
	public MainViewHolder createViewHolderFor(final LayoutInflater inflater, final ViewGroup parent, final ItemViewType viewType) {
		return null;
	}

	@Override
	public Loader<RecyclerViewContent> onCreateLoader(int id, Bundle args) {
		return new AsyncDataLoader(this, args);
	}

	@Override
	public void onLoadFinished(Loader<RecyclerViewContent> loader, RecyclerViewContent content) {
		try {
			mAdapter.setItems(content);

			if (content.hasFocusedDataItem()) {
				// Scrolls to the focused item; this goes through getLayoutManager(), unlike line
				// 529 which uses the stored layout.
				mRecyclerView.getLayoutManager().scrollToPosition(content.getPositionOfFocusedDataItem());
			}

			// Applied on every load, so content can switch scrolling on or off.
			mRecyclerViewLayout.setVerticalScrollEnabled(!content.isScrollingDisabled());
		} finally {
			// Hidden in finally so the spinner disappears even if applying content throws.
			if (mProgressView != null) {
				mProgressView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<RecyclerViewContent> loader) {
		// Drops the items when the loader's data becomes invalid.
		mAdapter.clear();
	}
	
	/**
	 * Holds the fragment only weakly so a running load does not keep a destroyed fragment in
	 * memory.
	 */
	public static class AsyncDataLoader extends AsyncTaskLoader<RecyclerViewContent> {
		
		public final Bundle mBundle;
		public final WeakReference<RecyclerViewFragment> mFragment;
		public RecyclerViewContent mContent;
		
		public AsyncDataLoader (RecyclerViewFragment fragment, Bundle bundle) {
			super(fragment.getActivity());
			mBundle = bundle;
			mFragment = new WeakReference<RecyclerViewFragment>(fragment);
		}
		
		@Override
		public void onStartLoading() {
			super.onStartLoading();
			// Cached content is delivered again without reloading; only the first start loads and
			// shows progress.
			if (mContent == null) {
				RecyclerViewFragment fr = mFragment.get();
				if (fr != null && fr.mProgressView != null) {
					fr.mProgressView.setVisibility(View.VISIBLE);
				}

				forceLoad();
			} else {
				deliverResult(mContent);
			}
		}
		
		@Override
		public RecyclerViewContent loadInBackground() {
			RecyclerViewFragment fr = mFragment.get();
			if (fr != null) {
				try {
					// Cached only on success, so error content is rebuilt on each start until a
					// load succeeds.
					mContent = fr.createOrLoadContent(mBundle);
					return mContent;
				} catch (Throwable t) {
					// Any error while creating the content is turned into
					// content describing that something went wrong.
					return fr.getContentOnError(t);
				}
			}
			
			// A collected fragment yields null content, which onLoadFinished does not check for.
			return null;
		}
		
	}
	
	/**
	 * This method creates some content to show instead of the items created in
	 * the {@link #createOrLoadContent(Bundle)} method, if an error occurs there.
	 * 
	 * The method generates an infoBubble with a general error message to show to
	 * the user. 
	 * 
	 * The method SHOULD be overwritten by subclasses to give some specific
	 * information about the error and to provide user interaction to recover
	 * from the error.
	 * 
	 * Since this method is called on a background thread do not try to run
	 * user interaction logic here.
	 * 
	 * @see #createOrLoadContent(Bundle)
	 */
	public RecyclerViewContent getContentOnError(Throwable throwable) {
		throwable.printStackTrace();
		
		// Capacity 1 for the single error bubble; when the fragment is detached the content is
		// returned empty.
		final RecyclerViewContent recyclerViewContent = new RecyclerViewContent(1);
		
		if (isAdded()) {
			InlineInfoBubbleData.Builder builder = new InlineInfoBubbleData.Builder(getActivity());
			builder.arrowXPositionDp(45);
			builder.arrowPosition(InlineInfoBubbleData.ArrowPosition.TOP);
			builder.color(R.color.ticketshop_green);
			builder.icon(R.drawable.bubble_info, R.color.ticketshop_verspaetung_c4_5);

			// Keys starting with # appear to be text keys resolved by the info bubble.
			builder.messageText("#general.error.text");
			builder.titleText("#general.error.title");
			builder.swipeable(true);

			recyclerViewContent.add(builder.build());
		}
		
		return recyclerViewContent;
	}

	public boolean validateDataAndFocusInvalidDataInputView() {
		// Stops at the first item that fails validation; returns true only if every item passes.
		for (int index = 0; index < getAdapter().getItemCount(); index++) {

			RecyclerViewData item = getAdapter().getItems().get(index);
			if (item instanceof ValidatableData) {
				final ValidatableData validData = (ValidatableData) item;

				// Check for Data Validation error
				final int validDataReturn = validData.validateData();
				// Zero means valid; other values tell the view holder which input to focus.
				if (validDataReturn != 0) {
					//  If there is an error scroll up to it.
					if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
						((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
					} else {
						mRecyclerView.getLayoutManager().scrollToPosition(index);
					}

					androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(index);

					// ViewHolder has not been instantiated, so the view
					// which should get the focus isn't instantiated either.
					if (viewHolder == null) {

						// Needed to make position final
						final int position = index;

						// Look the ViewHolder up again once the list has scrolled.
						androidx.recyclerview.widget.RecyclerView.OnScrollListener onScrollListener = new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
							@Override
							public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
								androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
								if (viewHolder instanceof ValidatableView) {
									((ValidatableView) viewHolder).requestFocusOnInvalidDataInputView(validDataReturn);
								}
								// Removed after the first scroll callback, so the focus is
								// attempted only once.
								mRecyclerView.removeOnScrollListener(this);
							}
						};

						mRecyclerView.addOnScrollListener(onScrollListener);

						// Returns false at once; focus happens later, when the scroll is reported.
						return false;
					} else if (viewHolder instanceof ValidatableView &&
							((ValidatableView) viewHolder).requestFocusOnInvalidDataInputView(validDataReturn)) {
						// A visible invalid item whose holder cannot take focus is skipped, and
						// checking continues with the next item.
						return false;
					}
				}
			}
		}
		// No error while data validation found
		return true;
	}

	public RecyclerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public boolean onItemClick(View view, int position) {
		// Rejects NO_POSITION (-1) and stale positions beyond the current item count.
		if (-1 < position && position < mAdapter.getItemCount()) {
			RecyclerViewData item = mAdapter.getItems().get(position);
			if (item instanceof ClickableData) {
				ClickableData data = (ClickableData) item;
				if (data.isClickable()) {
					data.onClick(view, item);
					// True consumes the tap; false lets it fall through.
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Forwards the fragment's lifecycle to every item, including ones not currently shown.
		for (RecyclerViewData data : mAdapter.getItems()) {
			data.onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		for (RecyclerViewData data : mAdapter.getItems()) {
			data.onStop();
		}
	}

	@Override
	public void onItemDismissed(int position) {
		// No bounds check here; position must be a valid adapter position.
		RecyclerViewData data = getAdapter().getItems().get(position);
		if (data instanceof DismissableData) {
			DismissableData dismissAbleData = (DismissableData) data;
			// Removed only when the item allows dismissal and its onDismiss agrees; otherwise it
			// stays.
			if (dismissAbleData.isDismissable() && dismissAbleData.onDismiss(data)) {
				getAdapter().removeItem(data);
			}
		} else {
			// Items that are not DismissableData are always removed, by position.
			getAdapter().removeItem(position);
		}
	}

}
