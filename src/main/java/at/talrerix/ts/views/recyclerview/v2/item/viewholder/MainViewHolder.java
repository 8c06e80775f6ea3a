package at.talrerix.ts.views.recyclerview.v2.item.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import at.talrerix.ts.listeners.SwipeDismissTouchListener;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

/**
 * all viewholders inherit from MainViewHolder,
 * this way changing the viewholder "basic" behaviour is ensured to take effect within all viewholders
 */
public abstract class MainViewHolder<T extends RecyclerViewData> extends RecyclerView.ViewHolder implements LifecycleForwardingListener {
    public static final String TAG = "MainViewHolder";

    /**
     * root of the view
     */
    public View root;

    /**
     * notification listener of the item for dismissals
     */
    public at.talrerix.ts.views.recyclerview.v2.RecyclerView.ItemDismissListener itemDismissListener;

    public MainViewHolder(View root) {
        super(root);
        this.root = root;
    }

    public at.talrerix.ts.views.recyclerview.v2.RecyclerView.DeleteButtonClickListener itemDeleteButtonClickedListener;


    public T mData;

    public T getData() {
        return mData;
    }

    /**
     * @return if this viewholder's item can be dismissed (swiped away)
     */
    public abstract boolean isDismissable();


    /**
     * will be called during recycling cf. RecyclerView.onViewRecycled()
     * clean your adapter listeners for example (must reliable to these methods, as not to lead to crashes).
     */
    public abstract void onRecycled();


    /**
     * clears the data reference without touching the view
     */
    public void clearData() {
        mData = null;
    }

    public void setDataProxy(T data) {
        mData = data;

        // Dismissed items stay in the adapter but are hidden with GONE; visibility is only changed
        // when it differs.
        if (mData.isDismissed()) {
            if (root.getVisibility() != View.GONE) {
                root.setVisibility(View.GONE);
            }
        } else if (root.getVisibility() != View.VISIBLE) {
            root.setVisibility(View.VISIBLE);
        }

        // Lets the data forward onStart/onStop to whichever holder currently shows it.
        mData.setLifecycleForwardingListener(this);

        setData(mData);
    }


    /**
     * set data on view
     */
    public abstract void setData(T data);


    /**
     * set the listener for dismissal events (e.g. swipe away)
     */
    public void setItemDismissListener(at.talrerix.ts.views.recyclerview.v2.RecyclerView.ItemDismissListener listener) {
        // A new touch listener replaces the previous one on each call; it checks isDismissable()
        // at touch time.
        initSwipeDismissTouchListener();
        this.itemDismissListener = listener;
    }

    /**
     * set the behaviour when the delete button of the mediumtextBubble is clicked
     */
    public void setItemDeleteButtonClickedListener(at.talrerix.ts.views.recyclerview.v2.RecyclerView.DeleteButtonClickListener listener) {
        this.itemDeleteButtonClickedListener = listener;
    }



    /**
     * tells client item has been dismissed <3
     */
    public void onItemDismissed() {
        if (itemDismissListener != null) {
            // NO_POSITION means the holder is no longer bound to an adapter position, so the
            // dismissal is logged and not reported.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemDismissListener.onItemDismissed(getAdapterPosition());
            } else {
                L.debug(TAG, "onDismiss", "invalid adapter position (-1)");
            }
        }
    }




    /**
     * used to allow user to swipe the item away (swipe on the left or right)
     */
    public void initSwipeDismissTouchListener() {
        /**
         * prepare listener for dismissal
         */
        SwipeDismissTouchListener swipeDismissTouchListener = new SwipeDismissTouchListener(root,
                new SwipeDismissTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss() {
                        //checks if we should allow dismissing (e.g. prevent swipe in progress bar)
                        return isDismissable();
                    }

                    @Override
                    public void onActionDown() {
                        // do nothing
                    }

                    @Override
                    public void onActionUp() {
                        // do nothing
                    }

                    @Override
                    public void onDismiss(View view, Object token) {
                        // Hides the row right away so it does not reappear before the listener
                        // updates the list.
                        view.setVisibility(View.GONE);
                        onItemDismissed();
                    }

                    @Override
                    public void startedToDismiss(View view, Object token) {

                    }

                    /**
                     * handle click event
                     */
                    @Override
                    public void onClick() {
                        onItemClicked();
                    }

                    @Override
                    public boolean canClick() {
                        return true;
                    }
                }, false);

        //assign listener to recyclerView item
        root.setOnTouchListener(swipeDismissTouchListener);

    }

    /**
     * pass click from view to listeners
     */
    public void onItemClicked() {
        //TODO implement this if we want to allow regular (non-dismisser) items to support clicks
    }


}
