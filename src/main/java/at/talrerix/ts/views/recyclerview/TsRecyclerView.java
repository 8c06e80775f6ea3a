/*
 * Hosts a vertical RecyclerView wired to its own layout manager and adapter, and exposes it to
 * view-model binding. Construction reads the layout attributes first, then builds the layout
 * manager, adapter, swipe handling and overscroll from those values, so the attribute fields must
 * be set before the rest of init runs. The nested binding attribute classes push data sets, item
 * mappings, header and footer parts, scroll requests and underwater state into the view. Attaching
 * to a window registers the layout manager and ties adapter activation to activity visibility;
 * detaching undoes both and clears recycled views. A null data set discards the adapter, and a
 * later non-null set builds a new one.
 */
package at.talrerix.ts.views.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import at.talrerix.ts.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.Inflator;
import at.talrerix.ts.core.LifeCycleHandler;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.ObservableList;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.viewattributes.OnGoneUnderwaterAttribute;
import at.talrerix.ts.viewattributes.OnItemCanDismissAttribute;
import at.talrerix.ts.viewattributes.OnItemClickedAttribute;
import at.talrerix.ts.viewattributes.OnItemDismissedAttribute;
import at.talrerix.ts.viewattributes.OnLongClickAttribute;
import at.talrerix.ts.views.OverscrollManager;

import java.util.List;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

import rx.Subscription;
import rx.functions.Action1;

public class TsRecyclerView extends RecyclerView {

	public static final String TAG = TsRecyclerView.class.getSimpleName();
	/**
	 * Static slots shared by every instance that collect header and footer parts arriving from
	 * separate bindings; Integer.MAX_VALUE marks a layout not yet received, and resolveHeaderData
	 * and resolveFooterData reset the slots to that after use.
	 */
	public static int _headerLayout = Integer.MAX_VALUE;
	public static int _footerLayout = Integer.MAX_VALUE;
	/**
	 * Null means the model has not arrived yet; the model attributes store an empty BaseViewModel
	 * instead of null, so a bound null still counts as received.
	 */
	public static BaseViewModel _headerModel;
	public static BaseViewModel _footerModel;
	public int mCacheBottom = 500; // view will be cached if less than 500 pixel below view-port
	/**
	 * Passed together with mCacheBottom to the layout manager only in init, after initAttrs, so
	 * later changes to either field do not reach the layout manager.
	 */
	public int mCacheTop = 0;

	/**
	 * Read only during init, where it becomes a prerender count of 1 or 0.
	 */
	public boolean mPreloadItems = false;
	/**
	 * mSwipeable selects the touch-listener swipe path and mNewSwipeable the ItemTouchHelper path;
	 * both can be on at once. mUsesSwiping is set by binding and, with mSwipeable, makes view
	 * holders forward touches (see isOldSwipeable).
	 */
	public boolean mSwipeable = false;
	public boolean mNewSwipeable;
	public boolean mUsesSwiping;
	public CanDismissListener mCanDismissListener;

	public interface OnDismissListener {
		void onDismiss(Displayable item, int position);
	}

	public interface CanDismissListener {
		boolean blockDismissWithAnim(Integer position);

		boolean canDismiss(Integer position);
	}

	public OnDismissListener mDismissListener;
	public OnSwipeListener mSwipeListener = null;
	public TsLayoutManager mLayoutManager;
	public TsRecyclerAdapter mAdapter;
	public Subscription activityVisibilitySubscription;
	/**
	 * Id of a view looked up in the parent on attach and handed to the overscroll manager; 0 means
	 * none.
	 */
	public int mBoundViewId = 0;
	public OverscrollManager mOverscrollManager;
	public boolean mUsesOverscroll = false;
	public int mKeepOffscreenViews = 2;
	public OnLongClickListener mOnLongClickListener;
	public boolean mSmartCaching = false;
	private ItemTouchHelper mItemTouchHelper;

	public TsRecyclerView(Context context) {
		super(context);
		init(null);
	}

	public TsRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public final void init(AttributeSet layoutAttributes) {
		if (layoutAttributes != null) {
			initAttrs(layoutAttributes);
		}

		// In the layout editor only the attribute values are set, so mLayoutManager and mAdapter
		// stay null there.
		if (isInEditMode())
			return;

		// Reverses the draw order so lower-index children are drawn last, on top: with 3 children,
		// drawing step 0 returns child 2 and step 2 returns child 0.
		setChildDrawingOrderCallback(new ChildDrawingOrderCallback() {
			@Override
			public int onGetChildDrawingOrder(int childCount, int i) {
				return childCount - i - 1;
			}
		});

		mLayoutManager = new TsLayoutManager(RecyclerView.VERTICAL);
		setLayoutManager(mLayoutManager);
		mLayoutManager.setOffscreenCache(mCacheTop, mCacheBottom);
		// do we keep more than the two default views off screen for better scroll performance?
		setItemViewCacheSize(mKeepOffscreenViews);
		mLayoutManager.setPrerenderItems(mPreloadItems ? 1 : 0);

		// The adapter starts without a data set; setDataSet later fills or replaces it.
		mAdapter = new TsRecyclerAdapter();
		setAdapter(mAdapter);
		mAdapter.bindToRecyclerView(this);
		mAdapter.setUseSmartCaching(mSmartCaching);
		setFocusableInTouchMode(true);

		if (mSwipeable) {                    // old implementation
			bindSwiping();
		}
		if (mNewSwipeable) {                // new implementation using itemTouchHelper
			bindNewSwiping();
		}
		if (mUsesOverscroll) {
			// The two flags are opposites: a bound view id selects the first, no id the second;
			// the bound view itself is only handed over in onAttachedToWindow.
			mOverscrollManager = new OverscrollManager(this, mBoundViewId != 0, mBoundViewId == 0);
		}
	}

	@Override
	public void onAttachedToWindow() {
		// Skipped in edit mode, where init left mLayoutManager null.
		if (!isInEditMode()) {
			mLayoutManager.register(this);
			activityVisibilitySubscription = LifeCycleHandler.getActivityVisibility().subscribe(
					new Action1<Boolean>() {
						@Override
						public void call(Boolean visibility) {
							// mAdapter is null while setDataSet(null) has discarded it, so
							// visibility changes are ignored then.
							if (mAdapter == null) {
								return;
							}
							if (visibility) {
								mAdapter.activate();
							} else {
								mAdapter.deactivate();
							}
						}
					}
			);
		}
		super.onAttachedToWindow();

		View boundView = null;
		if (mBoundViewId != 0) {
			// The bound view must be found under the direct parent, and the parent must be a
			// ViewGroup for the cast to succeed; a null lookup result is passed on unchanged.
			ViewGroup parentLayout = (ViewGroup) getParent();
			boundView = parentLayout.findViewById(mBoundViewId);
			if (mOverscrollManager != null) {
				L.error(TAG, "Binding view: " + boundView);
				mOverscrollManager.bindView(boundView, true);
			}
		}

		// Activates right away on attach instead of waiting for the first visibility emission.
		if (mAdapter != null) {
			mAdapter.activate();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unsubscribing stops visibility callbacks from reactivating the adapter of a detached
		// view.
		if (activityVisibilitySubscription != null) {
			 activityVisibilitySubscription.unsubscribe();
			 activityVisibilitySubscription = null;
		}
		if (mAdapter != null) {
			mAdapter.deactivate();
		}
		// Recycled holders are dropped so their views are not reused after this view leaves the
		// window.
		getRecycledViewPool().clear();
		Inflator.flushGunTray();
		// Pairs with the register call in onAttachedToWindow.
		mLayoutManager.unregister(this);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public final void initAttrs(AttributeSet layoutAttributes) {
		// Attributes missing from the layout keep the defaults given here; mCacheTop falls back to
		// 500 here but stays 0 when the constructor received no attributes at all.
		TypedArray types = getContext().obtainStyledAttributes(layoutAttributes, R.styleable.TsRecyclerView, 0, 0);
		mCacheBottom = types.getDimensionPixelSize(2, 500);
		mCacheTop = types.getDimensionPixelSize(3, 500);
		mPreloadItems = types.getBoolean(7, false);
		mSwipeable = types.getBoolean(9, false);
		mNewSwipeable = types.getBoolean(5, false);
		mBoundViewId = types.getResourceId(1, 0);
		mUsesOverscroll = types.getBoolean(6, false);
		mKeepOffscreenViews = types.getInteger(4, 2);
		mSmartCaching = types.getBoolean(8, false);
		// The TypedArray must be recycled once read; every value has been copied into a field
		// before this point.
		types.recycle();
	}

	public OverscrollManager getOverscrollManager() {
		return mOverscrollManager;
	}

	public interface OnOverscrollListener {
		void onOverscroll(int newDistance);

		boolean canOverscrollTop();

		boolean canOverscrollBottom();
	}

	/**
	 * Replaces any earlier listener; only one dismiss listener is kept.
	 */
	public void addOnDismissHandler(OnDismissListener onDismissHandler) {
		mDismissListener = onDismissHandler;
	}

	public void addCannDismissHandler(CanDismissListener canDismissHandler) {
		mCanDismissListener = canDismissHandler;
	}

	public void onItemDismissed(Displayable item, int position) {
		if (mDismissListener != null) {
			mDismissListener.onDismiss(item, position);
		}
	}

	public void onLongClick(View view) {
		if (mOnLongClickListener != null) {
			mOnLongClickListener.onLongClick(view);
		}
	}

	public void setSwipeListener(OnSwipeListener swipeListener) {
		mSwipeListener = swipeListener;
	}

	public static class ScrollAttribute implements OneWayPropertyViewAttribute<TsRecyclerView, ScrollParams> {
		@Override
		public void updateView(TsRecyclerView view, ScrollParams scrollParams) {
			// Null is ignored; bindRecyclerView runs before the scroll so the params know their
			// target view.
			if (scrollParams != null) {
				scrollParams.bindRecyclerView(view);
				view.smoothScroll(scrollParams);
			}
		}
	}

	public interface OnSwipeListener {
		void isSwiping(boolean isDoingSwipe);
	}

	public interface OnUnderwaterListener {
		void onUnderwater();

		void onWillBeSnappedOnRelease();
	}

	public static class TsRecyclerViewBinding implements ViewBinding<TsRecyclerView> {
		@Override
		public void mapBindingAttributes(final BindingAttributeMappings<TsRecyclerView> mapper) {
			// Maps the attribute names usable in layouts to the classes below; properties flow one
			// way from model to view, and the event names route through the listed event attribute
			// classes.
			mapper.mapOneWayProperty(SourceAttribute.class, "source");
			mapper.mapOneWayProperty(ItemMappingAttribute.class, "itemMapping");
			mapper.mapOneWayProperty(AnimatorAttribute.class, "animator");
			mapper.mapOneWayProperty(UsesSwipingAttribute.class, "usesSwiping");
			mapper.mapOneWayProperty(HeaderLayoutAttribute.class, "headerLayout");
			mapper.mapOneWayProperty(HeaderVisibilityAttribute.class, "headerVisibility");
			mapper.mapOneWayProperty(HeaderModelAttribute.class, "headerPresentationModel");
			mapper.mapOneWayProperty(FooterLayoutAttribute.class, "footerLayout");
			mapper.mapOneWayProperty(FooterVisibilityAttribute.class, "footerVisibility");
			mapper.mapOneWayProperty(FooterModelAttribute.class, "footerPresentationModel");
			mapper.mapOneWayProperty(ScrollAttribute.class, "scroll");
			mapper.mapOneWayProperty(UnderwaterAttribute.class, "underwater");
			mapper.mapEvent(OnGoneUnderwaterAttribute.class, "onUnderwater");
			mapper.mapEvent(OnItemClickedAttribute.class, "onItemClick");
			mapper.mapEvent(OnLongClickAttribute.class, "onItemLongClick");
			mapper.mapEvent(OnItemDismissedAttribute.class, "onItemDismissed");
			mapper.mapEvent(OnItemCanDismissAttribute.class, "canItemDismissed");
		}
	}

	public static class SourceAttribute implements OneWayPropertyViewAttribute<TsRecyclerView, ObservableList<Displayable>> {

		@Override
		public void updateView(TsRecyclerView view, ObservableList<Displayable> value) {
			// setDataSet runs first because it may create a new adapter; view.mAdapter is read
			// afterwards so the subscription reaches the current adapter.
			view.setDataSet(value);
			if (value != null) {
				value.subscribeObserver(view.mAdapter, true);
			} else {
				L.warn(TsRecyclerView.TAG, "Clearing recycler pool " + view.getRecycledViewPool());
				view.getRecycledViewPool().clear();
			}
		}
	}

	public static class ItemMappingAttribute implements OneWayPropertyViewAttribute<TsRecyclerView, List<TsRecyclerAdapter.ItemViewModelMapping>> {
		@Override
		public void updateView(TsRecyclerView view, List<TsRecyclerAdapter.ItemViewModelMapping> value) {
			view.registerMapping(value);
		}
	}

	public static class AnimatorAttribute implements OneWayPropertyViewAttribute<TsRecyclerView, RecyclerView.ItemAnimator> {
		@Override
		public void updateView(TsRecyclerView view, RecyclerView.ItemAnimator value) {
			L.error("", "Setting animator " + value);
			view.setItemAnimator(value);
		}
	}

	public static class UsesSwipingAttribute implements OneWayPropertyViewAttribute<TsRecyclerView, Boolean> {
		@Override
		public void updateView(TsRecyclerView view, Boolean value) {
			view.setUsesSwiping(value);
		}
	}

	public static class HeaderLayoutAttribute implements OneWayPropertyViewAttribute<TsRecyclerView, Integer> {
		@Override
		public void updateView(TsRecyclerView view, Integer value) {
			// Stores the layout; registration happens only once the model slot is filled as well.
			_headerLayout = value;
			resolveHeaderData(view);
		}
	}

	public static class HeaderModelAttribute implements OneWayPropertyViewAttribute<TsRecyclerView, BaseViewModel> {
		@Override
		public void updateView(TsRecyclerView view, BaseViewModel value) {
			_headerModel = value == null ? new BaseViewModel() : value;
			resolveHeaderData(view);
		}
	}

	public static class HeaderVisibilityAttribute implements OneWayPropertyViewAttribute<TsRecyclerView, Integer> {
		@Override
		public void updateView(TsRecyclerView view, Integer value) {
		}
	}

	public static class FooterLayoutAttribute implements OneWayPropertyViewAttribute<TsRecyclerView, Integer> {
		@Override
		public void updateView(TsRecyclerView view, Integer value) {
			_footerLayout = value;
			resolveFooterData(view);
		}
	}

	public static class FooterModelAttribute implements OneWayPropertyViewAttribute<TsRecyclerView, BaseViewModel> {
		@Override
		public void updateView(TsRecyclerView view, BaseViewModel value) {
			_footerModel = value == null ? new BaseViewModel() : value;
			resolveFooterData(view);
		}
	}

	public static class FooterVisibilityAttribute implements OneWayPropertyViewAttribute<TsRecyclerView, Integer> {
		@Override
		public void updateView(TsRecyclerView view, Integer value) {
		}
	}


	/**
	 * Checks for needed informations and creates a Header within the Adapter.
	 *
	 * @param view the current RecyclerView
	 */
	public static void resolveHeaderData(TsRecyclerView view) {
		// Registers only when both parts have arrived, then resets both slots, so each pair is
		// registered once. Example: layout R arrives while the model is null, so nothing happens;
		// model M then arrives, header (M, R) is registered, and the slots go back to null and
		// MAX_VALUE. A layout of 0 consumes the pair without adding a header.
		if (_headerModel != null && _headerLayout != Integer.MAX_VALUE) {
			if (_headerLayout != 0) view.mAdapter.registerHeader(_headerModel, _headerLayout); // 0: no header
			_headerModel = null;
			_headerLayout = Integer.MAX_VALUE;
		}
	}


	/**
	 * Checks for needed informations and creates a Footer within the Adapter.
	 *
	 * @param view the current RecyclerView
	 */
	public static void resolveFooterData(TsRecyclerView view) {
		// Same rule as resolveHeaderData, applied to the footer slots.
		if (_footerModel != null && _footerLayout != Integer.MAX_VALUE) {
			if (_footerLayout != 0) view.mAdapter.registerFooter(_footerModel, _footerLayout); // 0: no footer
			_footerModel = null;
			_footerLayout = Integer.MAX_VALUE;
		}
	}

	private void setUsesSwiping(boolean usesSwiping) {
		mUsesSwiping = usesSwiping;
	}

	public boolean usesSwiping() {
		return mUsesSwiping;
	}

	/**
	 * Has no effect unless overscroll was enabled during init.
	 */
	private void setUnderwater(boolean underwater) {
		if (mOverscrollManager != null) {
			mOverscrollManager.showUnderwater(underwater);
		}
	}

	public void addOnUnderwaterHandler(OnUnderwaterListener listener) {
		// The listener is dropped when overscroll was not enabled during init.
		if (mOverscrollManager != null) {
			mOverscrollManager.addUnderwaterListener(listener);
		}
	}

	public void addOnLongClickHandler(OnLongClickListener longClickHandler) {
		mOnLongClickListener = longClickHandler;

	}

	public static class UnderwaterAttribute implements OneWayPropertyViewAttribute<TsRecyclerView, Boolean> {
		@Override
		public void updateView(TsRecyclerView view, Boolean value) {
			view.setUnderwater(value);
		}
	}

	/**
	 * True for the attribute-driven old swipe path or the binding flag; TsViewHolder.onAttached
	 * then stops handling touches itself.
	 */
	public boolean isOldSwipeable() {
		return mSwipeable || mUsesSwiping;
	}

	public final void bindNewSwiping() {
		// Detaches a previous helper so that rebinding, as setDataSet does for a new adapter,
		// leaves only one helper on this view.
		if (mItemTouchHelper != null) {
			mItemTouchHelper.attachToRecyclerView(null);
		}
		// The callback holds the adapter passed here, so a replaced adapter needs a new helper.
		TsItemTouchHelperCallback callback = new TsItemTouchHelperCallback(mAdapter);
		ItemTouchHelper helper = new ItemTouchHelper(callback);
		helper.attachToRecyclerView(this);
		mItemTouchHelper = helper;
	}

	public final void bindSwiping() {
		// These callbacks read mCanDismissListener, mDismissListener, mSwipeListener and mAdapter
		// when invoked, so listeners set after binding and a replaced adapter still apply.
		RecyclerViewSwipeDismissTouchListener listener = new RecyclerViewSwipeDismissTouchListener(TsRecyclerView.this, new RecyclerViewSwipeDismissTouchListener.DismissCallbacks() {
			@Override
			public boolean canDismiss(int position) {
				// Without a can-dismiss listener every position may be dismissed and none is
				// blocked.
				if (mCanDismissListener != null) {
					return mCanDismissListener.canDismiss(position);
				}
				return true;
			}

			@Override
			public boolean blockDismissWithAnim(int position) {
				if (mCanDismissListener != null) {
					return mCanDismissListener.blockDismissWithAnim(position);
				}
				return false;
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				// Only the first reported position is forwarded, with its item looked up in the
				// adapter's data set.
				if (mDismissListener == null || reverseSortedPositions.length <= 0) {
					return;
				}
				Displayable item = mAdapter.mDataSet.get(reverseSortedPositions[0]);
				mDismissListener.onDismiss(item, reverseSortedPositions[0]);
			}
		}, new RecyclerViewSwipeDismissTouchListener.OnSwipeToDismissCommunicator() {
			@Override
			public void isDoingSwipeLeft(boolean swiping) {
				if (mSwipeListener != null) {
					mSwipeListener.isSwiping(swiping);
				}
			}

			@Override
			public void onScrollStateChanged(int newState) {
			}
		}, true);
		// The same listener handles touches and, through the scroll listener it creates, scroll
		// state.
		setOnTouchListener(listener);
		addOnScrollListener(listener.makeScrollListener());
	}

	public TsRecyclerAdapter getRecyclerAdapter() {
		return mAdapter;
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		L.warn("", "onFocusChanged " + gainFocus + " / " + direction);
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		super.setOnTouchListener(onTouchListener);
	}

	@Override
	public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		L.warn("", "onRequestFocusInDescendants " + direction);
		return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
	}

	@Override
	public View focusSearch(int direction) {
		View view = super.focusSearch(direction);
		L.warn("", "focusSearch found " + view);
		return view;
	}

	@Override
	public View focusSearch(View focused, int direction) {
		View view = super.focusSearch(focused, direction);
		L.warn("", "focusSearch2 found " + view);
		return view;
	}

	@Override
	public void clearChildFocus(View child) {
		L.debug(TAG, "clearChildFocus " + child);
		super.clearChildFocus(child);
		// After the base class clears focus, the soft keyboard is hidden using the child that held
		// focus.
		SystemUtils.hideSoftKeyboard(child);
	}

	@Override
	public void removeDetachedView(View child, boolean animate) {
		L.warn(TAG, "Detaching view " + child);
		super.removeDetachedView(child, animate);
	}

	/**
	 * Requires an adapter; this fails while setDataSet(null) has discarded it.
	 */
	public final void registerMapping(List<TsRecyclerAdapter.ItemViewModelMapping> value) {
		mAdapter.registerMappings(value);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setDataSet(ObservableList<? extends Displayable> newDataSet) {
		// A null set tears the adapter down in order: drop its data, deactivate it, unbind it from
		// this view, then detach it; a repeated null does nothing.
		if (newDataSet == null) {
			if (mAdapter != null) {
				mAdapter.setDataSet(null);
				mAdapter.deactivate();
				mAdapter.bindToRecyclerView(null);
				mAdapter = null;
				setAdapter(null);
				L.info(TAG, "Resetting dataset/adapter");
			}
			return;
		}
		// After a teardown, a new adapter is built with the data and given the same setup as in
		// init. The ItemTouchHelper is rebound because its callback held the old adapter, while
		// the old swipe path reads mAdapter at call time and needs no rebind.
		if (mAdapter == null) {
			mAdapter = new TsRecyclerAdapter(newDataSet);
			setAdapter(mAdapter);
			mAdapter.bindToRecyclerView(this);
			mAdapter.setUseSmartCaching(mSmartCaching);
			if (mNewSwipeable) {
				bindNewSwiping();
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// An existing adapter keeps its holders and only swaps the data set.
			mAdapter.setDataSet(newDataSet);
		}
	}


	/**
	 * Allows handling external events from inflated views.
	 * <p/>
	 * Sets one event handler for a recyclerview instance. This event handler is used to forward events like OnClick, OnTouch or OnLongPress from the inflated views to the
	 * listener.
	 *
	 * @param handler the handler that receives the forwarded events
	 */
	public void addEventHandler(EventHandler handler) {
		// Requires an adapter, so this fails after setDataSet(null) has discarded it.
		mAdapter.mExtEventHandler = handler;
	}

	public void smoothScroll(ScrollParams params) {
		if (params != null) {
			// Scroll requests are ignored when a different layout manager has been set.
			if (getLayoutManager() instanceof TsLayoutManager) {
				((TsLayoutManager) getLayoutManager()).smoothScroll(this, params);
			}
		}
	}

	@Override
	public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
		// A null listener is rejected and not passed to the base class.
		if (listener == null) {
			L.error(TAG, "Illegal argument: onScrollListener == null");
		} else {
			L.warn(TAG, " >>> Adding new OnScrollListener " + listener);
			super.addOnScrollListener(listener);
		}
	}
}
