package at.talrerix.ts.views.recyclerview;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.BaseDisplayable;
import at.talrerix.ts.utils.SystemUtils;

import java.lang.ref.WeakReference;

import org.robobinding.itempresentationmodel.ItemPresentationModel;

/**
 * A special recycleViewHolder which takes care of view attachment and detachment while used by a recyclerview.
 */
public class TsViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnClickListener {

	/**
	 * Holds a view model for the inflated item view, forwards touch and click events to an
	 * EventHandler, and keeps its activation state in step with the adapter.
	 */
	public View mView;
	public BaseViewModel mModel;
	public boolean activated = false;
	public boolean mForwardOnTouch = false;
	public EventHandler mHandler;
	public long startClickTime;
	public boolean clickActive = true;
	public boolean longClickActive = true;
	public long clickDuration = 0;
	/**
	 * Weak, so a recycled holder does not keep a removed item alive.
	 */
	public WeakReference<Object> mBoundObject;

	public TsViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * Creates a new ViewHolder.
	 *
	 * @param model   the instance of the itemViewModel. may be null for static views.
	 * @param view    the inflated view
	 * @param handler an eventHandler which gets notified from inflated view events like OnTouch, OnClick etc. is needed.
	 */
	public TsViewHolder(BaseViewModel model, View view, EventHandler handler) {
		super(view);
		mView = view;
		mModel = model;
		mHandler = handler;
	}

	/**
	 * Methods triggers updateData() on the itemModel or refreshData if no model is bound.
	 *
	 * @param boundObject the object displayed by this holder
	 * @param position    the adapter position of the item
	 * @param itemState   the reusable item state, may be null
	 */
	public void updateData(Object boundObject, int position, TsRecyclerAdapter.BaseItemState itemState) {
		// The bound object is recorded even when there is no model, so getBoundObject works for
		// static views.
		mBoundObject = new WeakReference<>(boundObject);
		if (mModel == null) {
			return;
		}
		if (boundObject instanceof BaseDisplayable) {
			((BaseDisplayable) boundObject).setViewModel(mModel);
		}
		// Item models reuse the supplied item state, or a new one is created when it is null,
		// before updateData and a full presentation refresh; other models only refresh.
		if (mModel instanceof ItemPresentationModel) {
			if (itemState != null) {
				itemState.setItemView(mView);
				itemState.setPosition(position);
			} else {
				itemState = new TsRecyclerAdapter.BaseItemState(mView, position);
			}
			SystemUtils.startMeasure("item-model updateData() " + mModel);
			((ItemPresentationModel) mModel).updateData(boundObject, itemState);
			SystemUtils.endMeasure("item-model updateData() " + mModel);
			SystemUtils.startMeasure("item-model refresh() " + mModel);
			mModel.getPresentationModelChangeSupport().refreshPresentationModel();
			SystemUtils.endMeasure("item-model refresh() " + mModel);
		} else {
			SystemUtils.startMeasure("non-item-model refreshData() " + mModel);
			mModel.refreshData();
			SystemUtils.endMeasure("non-item-model refreshData() " + mModel);
		}
	}

	@Override
	public void onClick(View view) {
		if (mHandler != null) {
			mHandler.onClick(view);
		}
	}

	public final void onLongClick(View view) {
		if (mHandler != null) {
			mHandler.onLongClick(view);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// A second finger counts as an immediate click and is not consumed.
		if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			onClick(view);
			return false;
		}
		// With old-style swiping, events are left to the swipe touch listener.
		if (mForwardOnTouch) {
			return false;
		}
		int action = motionEvent.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				longClickActive = true;
				clickActive = true;
				startClickTime = System.currentTimeMillis();
				clickDuration = 0;
				break;
			case MotionEvent.ACTION_UP:
				// clickDuration is updated only during moves, so a press without movement counts
				// as a click however long it is held. A held, moving press of at least 500 ms
				// fires the long click once and no click.
				if (clickDuration <= 500 && clickActive) {
					onClick(view);
					// Both the handler and the view's own click listener receive the click.
					mView.callOnClick();
				}
				longClickActive = false;
				clickActive = false;
				clickDuration = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (longClickActive) {
					clickDuration = System.currentTimeMillis() - startClickTime;
					if (clickDuration >= 500) {
						onLongClick(view);
						longClickActive = false;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				longClickActive = false;
				clickActive = false;
				break;
		}
		return true;
	}

	public View getView() {
		return mView;
	}

	public void onAttached(TsRecyclerView recyclerView) {
		if (recyclerView.isOldSwipeable()) {
			mForwardOnTouch = true;
		}
		mView.setOnTouchListener(this);
	}

	public void onDetached() {
		mView.setOnTouchListener(null);
	}

	public void activate() {
		// Guarded by the activated flag so the model is activated at most once; only item
		// presentation models are ever activated.
		if (mModel == null || activated) {
			return;
		}
		if (mModel instanceof ItemPresentationModel) {
			SystemUtils.startMeasure("item-model onActivate()");
			mModel.activate(false);
			activated = true;
			SystemUtils.endMeasure("item-model onActivate()");
		}
	}

	public void deactivate() {
		if (!activated) {
			return;
		}
		if (mModel != null && mModel instanceof ItemPresentationModel) {
			SystemUtils.startMeasure("item-model onDeactivate()");
			mModel.deactivate();
			activated = false;
			SystemUtils.endMeasure("item-model onDeactivate()");
		}
	}

	public Object getBoundObject() {
		return mBoundObject == null ? null : mBoundObject.get();
	}
}
