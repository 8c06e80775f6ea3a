/*
 * Adapts an ObservableList of Displayable items to a RecyclerView, with an optional header row
 * before the items and an optional footer row after them. Each item's view type is the hashCode of
 * its class, and that type looks up an ItemViewModelMapping giving the layout and how to get its
 * view model. onCreateViewHolder uses the mapping to inflate or reuse a pre-inflated view, and
 * onBindViewHolder pushes the item and its per-item state into the holder. Data-set change
 * callbacks arrive through ListObserver and are shifted by one position when a header is used.
 * mLastCount is cached by getItemCount and read by the type, bind and click logic, so those rely
 * on a count computed since the last change.
 */
package at.talrerix.ts.views.recyclerview;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import at.ivb.tickets.R;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseListPresentationModel;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.Inflator;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.interfaces.ItemStateCreator;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.ObservableList;
import at.talrerix.ts.utils.SystemUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public final class TsRecyclerAdapter extends RecyclerView.Adapter<TsViewHolder> implements EventHandler, ItemTouchHelperAdapter, ObservableList.ListObserver<Displayable> {

    public static final String TAG = TsRecyclerAdapter.class.getSimpleName();

    /**
     * Holders are held weakly so that activate() and deactivate() can reach every model-backed
     * holder without keeping discarded ones alive. Layout-only and model-less holders are never
     * added here.
     */
    public final List<WeakReference<TsViewHolder>> mViewHolders = new ArrayList<>();

    public EventHandler mExtEventHandler;

    /**
     * Keys are view types: item class hashCodes, plus Integer.MIN_VALUE for the header and
     * Integer.MIN_VALUE + 1 for the footer.
     */
    @SuppressLint("UseSparseArrays")
    public final Map<Integer, ItemViewModelMapping> mappings = new HashMap<>(1);

    public ObservableList<? extends Displayable> mDataSet;
    public TsViewHolder mHeaderViewHolder;
    public TsViewHolder mFooterViewHolder;

    public boolean mUsesHeader;
    public boolean mUsesFooter;

    public boolean useSmartCaching;

    public TsRecyclerView recyclerView;

    /**
     * Total rows including header and footer, as last computed by getItemCount(). getItemViewType,
     * onBindViewHolder and onItemClick read this instead of recomputing it.
     */
    public int mLastCount;

    /**
     * Binds one view type to a layout and one of three model sources: a shared instance, a class
     * created per holder, or a factory method invoked on a weakly held object.
     */
    public static class ItemViewModelMapping {
        public int itemType;
        public Class<? extends BaseViewModel> itemModelClass;
        public int itemLayout;

        public BaseViewModel itemModel;
        public Method itemModelFactory;
        public WeakReference<Object> itemModelFactoryParent;

        public WeakReference<ViewGroup> parent;

        public boolean disableCache = false;

        public ItemViewModelMapping(Class<? extends Displayable> itemClass, Class<? extends BaseViewModel> itemModelClass, int itemLayout) {
            this.itemLayout = itemLayout;
            // A null item class gives type 0, which header and footer mappings use; their real key
            // is set when they are put into mappings.
            this.itemType = itemClass != null ? itemClass.hashCode() : 0 ;
            this.itemModelClass = itemModelClass;
        }

        public ItemViewModelMapping(Class<? extends Displayable> itemClass, Method itemModelFactory, Object parent, int itemLayout) {
            this.itemLayout = itemLayout;
            this.itemType = itemClass != null ? itemClass.hashCode() : 0 ;
            this.itemModelFactory = itemModelFactory;
            this.itemModelFactoryParent = new WeakReference<>(parent);
        }

        public ItemViewModelMapping(Class<? extends Displayable> itemClass, BaseViewModel itemModel, int itemLayout) {
            this.itemLayout = itemLayout;
            this.itemType = itemClass != null ? itemClass.hashCode() : 0;
            this.itemModel = itemModel;
        }
        public ItemViewModelMapping(Class<? extends Displayable> itemClass, Method itemModelFactory, Object parent, int itemLayout, boolean disableCache) {
            this.itemLayout = itemLayout;
            this.itemType = itemClass != null ? itemClass.hashCode() : 0 ;
            this.itemModelFactory = itemModelFactory;
            this.itemModelFactoryParent = new WeakReference<>(parent);
            this.disableCache = disableCache;
        }

        /**
         * Sources are tried in a fixed order: a fixed instance is returned as is and shared by
         * every holder, then a class is instantiated through its no-arg constructor, then the
         * factory is invoked. Returns null when none is set or the factory's parent has been
         * garbage collected.
         */
        public BaseViewModel createItemModel() throws IllegalAccessException, InstantiationException, InvocationTargetException {

            if(itemModel != null) {
                return itemModel;
            }

            if(itemModelClass != null) {
                return itemModelClass.newInstance();
            }

            if(itemModelFactory != null && itemModelFactoryParent.get() != null) {
                return (BaseViewModel)itemModelFactory.invoke(itemModelFactoryParent.get());
            }

            return null;

        }

        /**
         * Label for logs and measurements: the model class name, then the instance's class name,
         * then the factory method name, and finally the layout id in hex when there is no model
         * source.
         */
        public String getModelString() {
            return itemModelClass != null ? itemModelClass.getSimpleName() : (itemModel != null ? itemModel.getClass().getSimpleName() : (itemModelFactory != null ? itemModelFactory.getName() : String.format("%08x", itemLayout)));
        }

        @Override
        public String toString() {
            return String.format("{[Mapping] >>> resId: %08x model: %s type: %08x caching: %s}", itemLayout, getModelString(), itemType, !disableCache);
        }
    }


    /**
     * Per-item state that an ItemStateCreator model creates. It is stored in the ObservableList
     * next to its item, so it stays with the data rather than with a recycled holder.
     */
    public static class BaseItemState extends ItemContext implements ObservableList.State {

        public View itemView;
        public int position;

        public BaseItemState() {
            // An empty state with no view and position 0, for models that fill it in later through
            // the setters.
            super(null, 0);
        }

        public BaseItemState(View view, int position) {
            super(view, position);
            this.itemView = view;
            this.position = position;
        }

        public void setItemView(View itemView) {
            this.itemView = itemView;
        }

        @Override
        public View getItemView() {
            return itemView;
        }

        @Override
        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }


    public TsRecyclerAdapter(ObservableList<? extends Displayable> dataSet) {
        super();
        mDataSet = dataSet;
        init();
    }

    public TsRecyclerAdapter() {
        super();
        init();
    }

    public void bindToRecyclerView(TsRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Default mappings are registered first, so later registerMappings calls with the same type
     * replace them.
     */
    public final void init() {
        registerMappings(BaseListPresentationModel.sDefaultItemMappings);
    }

    /**
     * Pre-inflates the view for the row at pos into Inflator's tray so a later onCreateViewHolder
     * can take it instead of inflating. Type 0 rows, mappings with caching disabled and layouts
     * already in the tray are skipped.
     */
    public final void ensureInTray(int pos) {

        int type = getItemViewType(pos);

        if(type == 0) {
            return;
        }

        ItemViewModelMapping mapping = mappings.get(type);

        boolean isInTray = Inflator.isViewInTray(mapping.itemLayout);

        if(mapping.disableCache || isInTray) {
            return;
        }

        // The tray inflates against the bound RecyclerView as parent, held weakly. This needs
        // bindToRecyclerView to have been called.
        mapping.parent = new WeakReference<>((ViewGroup)recyclerView);

        Inflator.loadGunTray(mapping);
    }

    @Override
    public void onItemDismiss(int position) {
        // Converts the adapter position to a data index by dropping the header row, e.g. position
        // 3 with a header is item 2.
        this.recyclerView.onItemDismissed((Displayable) mDataSet.get(mUsesHeader ? position-1 : position), mUsesHeader ? position-1 : position);
    }

    public void setUseSmartCaching(boolean useSmartCaching) {
        this.useSmartCaching = useSmartCaching;
    }

    @Override
    public boolean onLongClick(View view) {
        recyclerView.onLongClick(view);
        return true;
    }

    public List<? extends Displayable> getDataSet() {
        return mDataSet;
    }

    public void deactivate() {
        // Holders that have been garbage collected are skipped, and their references stay in the
        // list.
        for (WeakReference<TsViewHolder> mHolder : mViewHolders) {
            TsViewHolder viewHolder = mHolder.get();
            if(viewHolder != null)
                viewHolder.deactivate();
        }
    }

    public void activate() {
        for (WeakReference<TsViewHolder> mHolder : mViewHolders) {
            TsViewHolder viewHolder = mHolder.get();
            // Only holders whose view is currently attached to a parent are reactivated; detached
            // ones are activated again when they are attached to the window.
            if(viewHolder != null && viewHolder.getView().getParent() != null)
                viewHolder.activate();
        }
    }

    public void registerMappings(List<ItemViewModelMapping> mappingList) {
        for (ItemViewModelMapping mapping : mappingList) {
            mappings.put(mapping.itemType, mapping);
        }
    }



    /**
     * Returns null when no mapping exists or creation throws. Errors are logged and reported
     * rather than rethrown.
     */
    @Override
    public TsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Integer.MIN_VALUE marks the header type, Integer.MIN_VALUE + 1 the footer type; a kept holder still attached
        // (e.g. animating out while the list is rebuilt) can't be handed out again, so a new one is made then
        if(viewType == Integer.MIN_VALUE && mUsesHeader && mHeaderViewHolder != null && mHeaderViewHolder.itemView.getParent() == null) {
            return mHeaderViewHolder;
        }

        if(viewType == Integer.MIN_VALUE + 1 && mUsesFooter && mFooterViewHolder != null && mFooterViewHolder.itemView.getParent() == null) {
            return mFooterViewHolder;
        }

        // Header and footer types end up here when their stored holder is unset or still attached,
        // so they are built from their own mappings like any other type.
        ItemViewModelMapping mapping = mappings.get(viewType);

        if (mapping == null) {
            L.error(TAG, "Could not find mapping for type " + viewType);
            return null;
        }

        try {

            String id = mapping.getModelString();

            SystemUtils.startMeasure("Generating View(Holder) " + id);

            // Layout-only mapping: a plain view with no model. The holder isn't tracked in
            // mViewHolders and isn't kept as the header or footer holder.
            if(mapping.itemModelClass == null && mapping.itemModelFactory == null && mapping.itemModel==null) {
                // only a view exists.
                if (mapping.itemLayout <= 0) {
                    throw new IllegalArgumentException("Don't know how to create view type " + viewType + ", check item mappings");
                }

                LayoutInflater li = LayoutInflater.from(AppManager.getInstance().getContext());
                View v = li.inflate(mapping.itemLayout, parent, false);

                TsViewHolder holder = new TsViewHolder(v);

                SystemUtils.endMeasure("Generating View(Holder) " + id);
                return holder;

            } else {

                BaseViewModel model;

                // A view taken from the tray was inflated together with its model, so the model is
                // read back from the view's tag instead of being created again.
                View v = Inflator.pullViewFromTray(mapping.itemLayout);

                if(v != null) {
                    // model is stored inside the view's tags
                    model = (BaseViewModel)v.getTag(R.id.model);
                } else {

                    SystemUtils.startMeasure("Retrieve model");
                    model = mapping.createItemModel();

                    // The mapping has a factory whose parent is gone (or returns null), so an
                    // unbound view is wrapped in a holder with no model.
                    if(model == null) {
                        // we don't have a model, build a simple view and wrap it
                        v = Inflator.inflate(mapping.itemLayout, null, parent, false, false);
                        SystemUtils.endMeasure("Retrieve model");
                        return new TsViewHolder(null, v, this);
                    } else {
                        SystemUtils.endMeasure("Retrieve model");
                        SystemUtils.startMeasure("Inflating recycling view");
                        v = Inflator.inflate(mapping.itemLayout, model, parent, false, !(model instanceof ItemPresentationModel));
                        SystemUtils.endMeasure("Inflating recycling view");
                    }
                }

                TsViewHolder holder = new TsViewHolder(model, v, this);

                // Header and footer holders are kept so that the checks at the top can hand them
                // out again.
                if(viewType == Integer.MIN_VALUE) {
                    mHeaderViewHolder = holder;
                } else if(viewType == Integer.MIN_VALUE + 1) {
                    mFooterViewHolder = holder;
                }

                SystemUtils.endMeasure("Generating View(Holder) " + id);

                mViewHolders.add(new WeakReference<>(holder));

                return holder;
            }

        } catch (Exception e) {
            L.error(TAG, "exception", e);
            ErrorManager.resolveAndShowReport(e);
        }

        return null;

    }

    @Override
    public void onBindViewHolder(TsViewHolder holder, int position) {

        // The footer is checked before the header. With a header, a footer and 3 items, mLastCount
        // is 5, so position 4 is the footer, position 0 is the header, and positions 1 to 3 bind
        // items 0 to 2.
        if(this.mUsesFooter && position == mLastCount-1) {
            holder.updateData(null, position, null);
        }

        else if(this.mUsesHeader && position == 0) {
            holder.updateData(null, 0, null);
        }

        else {
            int smartPos = (mUsesHeader ? position - 1 : position);
            Displayable item = mDataSet.get(smartPos);
            BaseItemState state = null;
            // State is created lazily only for models that implement ItemStateCreator. It is then
            // saved in the data set, so rebinding the same item later gets the same state back.
            if(holder.mModel instanceof ItemStateCreator) {

                state = (BaseItemState)mDataSet.getState(mUsesHeader ? position - 1 : position);

                if(state == null) {
                    state = ((ItemStateCreator)holder.mModel).createState();
                    mDataSet.setState(smartPos, state);
                }

            }
            holder.updateData(item, position, state);
        }

        holder.activate();

        // Runs after each bind, so that scrolling keeps the tray filled around the bound position.
        processSmartCaching(position);

    }

    @Override
    public void onBindViewHolder(TsViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Fills the tray for the rows from pos-2 up to pos+1, because the upper bound is exclusive.
     * For example, pos 0 in a 3-row list covers rows 0 to 1, and pos 5 in a 6-row list covers rows
     * 3 to 5 after clamping.
     */
    public final void processSmartCaching(int pos) {
        if(!useSmartCaching) {
            return;
        }

        int from = pos - 2;
        int to = pos + 2;
        if (from < 0) {
            from = 0;
        }
        if (to >= getItemCount()) {
            to = getItemCount();
        }

        for(int i = from; i < to; i++) {
            ensureInTray(i);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The item animator is removed from the RecyclerView that this adapter is leaving.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void onViewRecycled(TsViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(TsViewHolder holder) {
        L.warn(TAG, "!!! FAILED TO RECYCYLE VIEW !!! :  " + holder);
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(TsViewHolder holder) {
        // Attach and detach pair activation with the holder's attach callbacks, so only on-screen
        // holders stay active.
        super.onViewAttachedToWindow(holder);
        holder.activate();
        holder.onAttached(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(TsViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        holder.onDetached();
        holder.deactivate();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if(mDataSet != null) {
            count += mDataSet.size();
        }
        if(mUsesHeader) {
            count++;
        }
        if(mUsesFooter) {
            count++;
        }
        // Only a change in the count is logged and stored.
        if(count != mLastCount) {
            L.debug(TAG, "ItemCount: " + count);
            mLastCount = count;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {

        int pos;
        // Uses the cached count from getItemCount rather than recomputing it.
        int count = mLastCount;

        if(position == 0 && mUsesHeader) {
            return Integer.MIN_VALUE;
        }

        // With no data set the footer is checked right after the header, or at position 0 when no
        // header is used.
        pos = mDataSet == null ? (mUsesHeader ? 1 : 0) : count - 1;

        if(position == pos && mUsesFooter) {
            return Integer.MIN_VALUE + 1;
        }

        // An empty or missing data set, or a position outside the data range, yields type 0, which
        // ensureInTray skips and which only has a mapping if one was registered for type 0.
        if(mDataSet == null || mDataSet.size() == 0) {
            return 0;
        }

        // Example: with a header and 3 items, position 2 becomes data index 1, and that item's
        // class hashCode is the type.
        int useable = (mUsesHeader ? position - 1 : position);

        if(useable < 0 || useable >= mDataSet.size()) {
            return 0;
        }

        Displayable item = mDataSet.get(useable);

        if(item == null) {
            L.error(TAG, "getItemViewType", "got null item for position: " + position);
            return 0;
        }

        int type = item.getClass().hashCode();

        // An item class without a mapping fails at once with its class name instead of producing
        // an unknown type later.
        if (!mappings.containsKey(type)) {
            throw new RuntimeException("Don't know how to display item of type " + item.getClass().getName() + ", add it to the item mappings");
        }

        return type;
    }

    @Override
    public long getItemId(int position) {
        L.debug("","Want id for " + position);
        return super.getItemId(position);
    }

    public boolean hasHeader() {
        return mUsesHeader;
    }

    public boolean hasFooter() {
        return mUsesFooter;
    }

    public void setDataSet(ObservableList<? extends Displayable> dataSet) {
        L.debug(TAG, "Setting dataset to " + dataSet);
        // Handing in the same list instance does nothing. Any other list, including null, triggers
        // a full refresh.
        if(mDataSet != dataSet) {
            mDataSet = dataSet;
            this.notifyDataSetChanged();
        }
    }

    /**
     *
     * @param model BaseViewModel
     * @param resId layout id
     */
    public void registerHeader(BaseViewModel model, int resId) {
        mUsesHeader = true;

        ItemViewModelMapping mapping = new ItemViewModelMapping(null, model, resId);

        mappings.put(Integer.MIN_VALUE, mapping);
        L.warn(TAG, "Header registered");
    }

    /**
     *
     * @param model BaseViewModel
     * @param resId layout id
     */
    public void registerFooter(BaseViewModel model, int resId) {
        mUsesFooter = true;

        ItemViewModelMapping mapping = new ItemViewModelMapping(null, model, resId);

        mappings.put(Integer.MIN_VALUE + 1, mapping);
        L.warn(TAG, "Footer registered");
    }

    @Override
    public void onClick(View v) {

        // Nothing is forwarded without an external handler. With one, the raw click is passed on
        // first and then routed as an item click using the view's adapter position.
        if(mExtEventHandler != null) {
            mExtEventHandler.onClick(v);
            onItemClick(null, v, recyclerView.getChildAdapterPosition(v), v.getId());
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if(mExtEventHandler != null) {
            // Only data rows get through, shifted to data indices. With a header, a footer and 3
            // items, positions 1 to 3 reach the handler as 0 to 2, while 0 and 4 are dropped.
            if(position < mDataSet.size() + (mUsesHeader ? 1 : 0) && position >= (mUsesHeader ? 1 : 0) && (!mUsesFooter ||  position != (mLastCount-1)) && (!mUsesHeader || position !=0))
                mExtEventHandler.onItemClick(parent, v, (mUsesHeader ? position-1 : position), id);
        }

    }

    @Override
    public void notifyItemAdded(Displayable item, int pos) {
        L.debug(TAG, "[ADD] >>> pos: " + pos + " item: " + item);
        // List positions are data indices, so a header shifts every notify by one, e.g. an item
        // added at 0 becomes an insert at adapter position 1.
        notifyItemInserted(mUsesHeader ? pos+1 : pos);
    }

    @Override
    public void notifyItemDeleted(Displayable item, int pos) {
        if(recyclerView == null) {
            L.error(TAG, "notifyItemDeleted called, but recyclerView was null");
            return;
        }
        L.debug(TAG, "[DELETE] >>> pos: " + pos + " item: " + item + " swFlag: " + recyclerView.usesSwiping());
        // When swiping is used, a delete refreshes the whole list instead of sending a single
        // removal.
        if(recyclerView.usesSwiping()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(mUsesHeader ? pos+1 : pos);
        }
    }

    @Override
    public void notifyItemChanged(Displayable item, int pos) {
        L.debug(TAG, "[CHANGE] >>> pos: " + pos + " item: " + item);
        notifyItemChanged(mUsesHeader ? pos+1 : pos);
    }

    @Override
    public void notifyItemMoved(Displayable item, int from, int to) {
        L.debug(TAG, "[MOVE] >>> frompos: " + from + " topos: " + to + " item: " + item);
        // Both ends of the move are shifted by the header row.
        notifyItemMoved(mUsesHeader ? from +1 : from, mUsesHeader ? to + 1 : to);
    }
}
