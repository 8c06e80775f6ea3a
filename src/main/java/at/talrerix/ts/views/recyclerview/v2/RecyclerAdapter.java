/*
 * Feeds a RecyclerView from one mutable list of RecyclerViewData items, where each item's
 * ItemViewType ordinal serves as the RecyclerView view type. onCreateViewHolder first asks an
 * optional ViewHolderFactory for a holder and otherwise builds a built-in holder for that type,
 * wiring in the listeners stored in the adapter's fields. onBindViewHolder hands the item at a
 * position to the holder, and onViewRecycled unhooks and clears it again. The add, remove and set
 * methods change the list and then send the matching fine-grained notify call, while setItems
 * swaps the whole list and refreshes everything. Listeners are copied into holders only when they
 * are created, so they must be set before the list is first shown.
 */
package at.talrerix.ts.views.recyclerview.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder.ConnectionDetailHeaderViewHolder;
import at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder.JourneyPreviewCityTicketsViewHolder;
import at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder.JourneyPreviewOrTravelAssistantArrivalViewHolder;
import at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder.JourneyPreviewOrTravelAssistantDepartureViewHolder;
import at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder.JourneyPreviewOrTravelAssistantInfobubbleViewHolder;
import at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder.JourneyPreviewOrTravelAssistantInterchangeViewHolder;
import at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder.JourneyPreviewOrTravelAssistantIntermediateStopsViewHolder;
import at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder.JourneyPreviewOrTravelAssistantTrainDetailViewHolder;
import at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder.JourneyPreviewOrTravelAssistantWalkViewHolder;
import at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder.JourneyPreviewOrTravelassistantArrivalStationViewHolder;
import at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder.JourneyPreviewReducedScopeViewHolder;
import at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder.JourneyPreviewReservationViewHolder;
import at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder.JourneyPreviewTouristicExtraViewHolder;
import at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder.TravelAssistantReservationViewHolder;
import at.talrerix.ts.infocards.ui.home_or_archive.views.InfocardVehicleViewViewHolder;
import at.talrerix.ts.infocards.ui.home_or_archive.views.OnClickCallback;
import at.talrerix.ts.infocards.ui.home_or_archive.views.RfInfocardViewHolder;
import at.talrerix.ts.infocards.ui.home_or_archive.views.RtaInfocardViewHolder;
import at.talrerix.ts.infocards.ui.home_or_archive.views.RtaRtfRfViewHolder;
import at.talrerix.ts.infocards.ui.home_or_archive.views.RtfInfocardViewHolder;
import at.talrerix.ts.infocards.ui.home_or_archive.views.TicketInfoCardMultiplierViewHolder;
import at.talrerix.ts.infocards.ui.home_or_archive.views.TicketInfocardViewHolder;
import at.talrerix.ts.journeyPreview.JourneyPreviewNightTrainViewHolder;
import at.talrerix.ts.journeyPreview.JourneyPreviewOrTravelAssistantHimViewHolder;
import at.talrerix.ts.journeyPreview.JourneyPreviewOrTravelAssistantTrainInfoLinkViewHolder;
import at.talrerix.ts.passenger.selection.viewholder.ChildrenParentRelationViewHolder;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.viewmodel.devsettings.DevTextItemViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.data.InlineInfoBubbleData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.views.recyclerview.v2.item.data.TravelActionData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.DynamicTextItemViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.InlineInfoBubbleViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.LayoutOnlyViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.ProgressBarViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.RouteViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.SeparatorViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.SpaceViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.TextItemViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.TravelActionViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.shop.ShopItemFolderViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.shop.ShopItemLargeFolderViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.shop.ShopItemSmallEntryViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The RecyclerAdapter is the central element of the new RecyclerView architecture.
 * It should be plugged into the RecyclerView in the Fragment and then updated by yourself.
 * <p>
 * After creating an instance you need to call {@link #setViewHolderFactory(ViewHolderFactory)}
 * to set a view holder factory which can create the view holder based on your delivered view type.
 * The factory will be called for every view holder creation.
 * <p>
 * The RecyclerAdapter supports different kind of view types. View types are defined in the {@link ItemViewType} enum.
 * If the RecyclerAdapter should render elements it must be well known for which view type which view holder should be
 * created. The factory is responsible for creating a new view holder.
 * <p>
 * To add items to the RecyclerView you need to add it to the {@see #items} list and call notifyDataSetChanged.
 * Creation of an item works like this:
 * Implement your item as an Component. Your need to:
 *  - create your view it in an layout xml file
 *  - create an ViewHolder which holds your View
 *      - use the {@link MainViewHolder} base class to enable lifecycle support
 *      - add your custom logic here
 *      - setup listeners if required
 *      - "render" the data using methods you have implemented in your ViewHolder.
 *     Make sure to call {@link MainViewHolder#setDataProxy} and {@link MainViewHolder#clearData()}. See the docs there
 *  - create your component data (optional) and add them to the items list
 *  - create a class implementing {@link ViewHolderFactory} and return your new ViewHolder when your view type is requested
 *
 */
@SuppressWarnings("unchecked")
public class RecyclerAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<MainViewHolder> {

    public static final String TAG = RecyclerAdapter.class.getSimpleName();

    /**
     * Receives the data of a ticket infocard when that card's action button is clicked; it is set
     * only through the one-argument constructor.
     */
    public OnClickCallback callback;
    /**
     * Holds the ticket infocard whose action button was clicked last; onActionBtnClick forwards to
     * it, so such a click must happen before that method is called.
     */
    public TicketInfocardViewHolder selectedViewHolder ;
    /**
     * Implementations return a holder for the types they handle and null for the rest. A null
     * result makes onCreateViewHolder fall back to its own switch, so a factory can replace
     * built-in types as well as add new ones.
     */
    public interface ViewHolderFactory {
        MainViewHolder createViewHolderFor(LayoutInflater inflater, ViewGroup parent, ItemViewType viewType);
    }

    // items is the list for rendering the recyclerview list
    public ArrayList<RecyclerViewData> items = new ArrayList<>();

    // delegate notified when the delete button is pressed
    public RecyclerView.DeleteButtonClickListener deleteButtonClickListener;
    /**
     * Like the delete listener above, this listener and the next two are read only when
     * onCreateViewHolder builds a holder. Replacing them later does not reach holders that already
     * exist.
     */
    public RtaRtfRfViewHolder.RtaRtfStarIconClickListener starIconClickListener;
    public RtaRtfRfViewHolder.RtaRtfRfClickListener rtaRtfRfClickListener;
    public RecyclerView.ItemDismissListener itemDismissListener;

    /**
     * Consulted on every onCreateViewHolder call before the built-in switch; while it is null,
     * only the types listed in that switch can be created.
     */
    public RecyclerAdapter.ViewHolderFactory mViewHolderFactory = null;

    public RecyclerAdapter() {
    }

    /**
     * Stores the callback that a ticket infocard's action button invokes with the data of its
     * holder.
     */
    public RecyclerAdapter(OnClickCallback callback) {
        this.callback = callback;
    }

    /**
     * Removes items one at a time from the front and sends a removal at position 0 for each, so
     * the RecyclerView sees every single removal. After each removal the next item has moved to
     * position 0, which is why the position never changes: three items give three
     * notifyItemRemoved(0) calls. An empty list sends nothing.
     */
    public void clear() {
        if (items.size() > 0) {
            Iterator<RecyclerViewData> it = items.iterator();
            while (it.hasNext()) {
                it.next();

                it.remove();
                // notify adapter from data remove
                this.notifyItemRemoved(0);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type, and onCreateViewHolder turns it back into the
        // constant with ItemViewType.values()[viewType], so both sides depend on the same constant
        // order. A position outside the list throws from ArrayList.get.
        return items.get(position).getType().ordinal();
    }

    /**
     * Please set the ViewHolderFacotory when creating a new instance of the RecyclerAdapter
     * @param viewHolderFactory Factory used for creating new ViewHolders
     */
    public void setViewHolderFactory(ViewHolderFactory viewHolderFactory) {
        // Replaces any earlier factory. Holders that already exist keep their type; only later
        // onCreateViewHolder calls use the new factory.
        mViewHolderFactory = viewHolderFactory;
    }

    @SuppressLint("InflateParams")
    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the parent's context so inflated layouts use that context.
        // Every inflate below passes attachToRoot false, because RecyclerView attaches the item
        // view itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // try retrieving using the factory
        if(mViewHolderFactory != null) {
            // Maps the int view type back to the enum constant, the inverse of getItemViewType.
            MainViewHolder viewHolder = mViewHolderFactory.createViewHolderFor(inflater, parent, ItemViewType.values()[viewType]);
            if(viewHolder != null) {
                // Holders from the factory get the dismiss listener only when they report
                // themselves dismissable and a listener has been set.
                if (viewHolder.isDismissable() && itemDismissListener != null) {
                    viewHolder.setItemDismissListener(itemDismissListener);
                }
                return viewHolder;  // return if not null
            }
        }

        // Reached when no factory is set or the factory returned null for this type.
        switch (ItemViewType.values()[viewType]) {
            //region generic view holder
            case SIMPLE_TEXTVIEW:
                return new TextItemViewHolder(inflater.inflate(R.layout.recycler_item_simple_textview, parent, false));
            case DYNAMIC_TEXTVIEW:
                return new DynamicTextItemViewHolder(inflater.inflate(R.layout.recycler_item_simple_textview, parent, false));
            case DEV_TEXT:
                return new DevTextItemViewHolder(inflater.inflate(R.layout.recycler_item_dev_textview, parent, false));
            case SEPARATOR:
                // The separator holder builds its view from the context alone, with no layout
                // inflation.
                return new SeparatorViewHolder(parent.getContext());
            case ROUTE:
                return new RouteViewHolder(inflater.inflate(R.layout.route_item, parent, false));
            case PROGRESSBAR:
                return new ProgressBarViewHolder(inflater.inflate(R.layout.recycler_item_progressbar, parent, false));
            case LAYOUT_ONLY:
                Context viewContext = parent.getContext();
                // Layout-only items get an empty FrameLayout created in code instead of an
                // inflated layout.
                return new LayoutOnlyViewHolder(new FrameLayout(viewContext));
            case PARENT_CHILDREN_RELATIONS:
                return new ChildrenParentRelationViewHolder(inflater.inflate(R.layout.item_child_parent_relations, parent, false));
            //endregion
            case SPACE:
                return new SpaceViewHolder(inflater.inflate(R.layout.recycler_item_space, parent, false));
            case INLINE_INFOBUBBLE:
                MainViewHolder<InlineInfoBubbleData> viewHolder = new InlineInfoBubbleViewHolder(inflater.inflate(R.layout.inline_infobubble_list_item, parent, false));
                // Inline info bubbles receive the dismiss listener only if one has been set.
                if (itemDismissListener != null)
                    viewHolder.setItemDismissListener(itemDismissListener);
                return viewHolder;
            case TRAVEL_ACTION:
                MainViewHolder<TravelActionData> viewHolder1 = new TravelActionViewHolder(inflater.inflate(R.layout.travel_action_item, parent, false));
                // Travel action holders receive whatever dismiss listener is currently stored,
                // which may be null.
                viewHolder1.setItemDismissListener(itemDismissListener);
                return viewHolder1;
            case SHOP_ITEM_FOLDER:
                return new ShopItemFolderViewHolder(inflater.inflate(R.layout.shop_item_folder, parent, false));
            case SHOP_ITEM_LARGE_FOLDER:
                return new ShopItemLargeFolderViewHolder(inflater.inflate(R.layout.shop_item_large_entry, parent, false));
            case SHOP_ITEM_SMALL_ENTRY:
                return new ShopItemSmallEntryViewHolder(inflater.inflate(R.layout.shop_item_small_entry, parent, false));
            case TICKET_INFOCARD:
                TicketInfocardViewHolder ticketInfocardViewHolder =  new TicketInfocardViewHolder(inflater.inflate(R.layout.infocard_ticket_item, parent, false));
                // The listener is attached once at creation and captures this holder, so every
                // click reports the card it belongs to. It stores the holder in selectedViewHolder
                // before calling the callback, so a later onActionBtnClick reaches the card whose
                // button was pressed. The data comes from getDataFromDatabase at click time, so it
                // reflects whatever item the holder is bound to then.
                ticketInfocardViewHolder.ticket_infocard_action_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      selectedViewHolder = ticketInfocardViewHolder;
                      callback.callback(ticketInfocardViewHolder.getDataFromDatabase());
                    }
                });
                return ticketInfocardViewHolder;

            case TICKET_INFOCARD_MULTIPLIER:
                return new TicketInfoCardMultiplierViewHolder(inflater.inflate(R.layout.infocard_multiplier_ticket_body, parent, false));
            case RTF_INFOCARD:
                RtfInfocardViewHolder tmpRTFInfocardViewholder = new RtfInfocardViewHolder(inflater.inflate(R.layout.infocard_rtf_item, parent, false));
                // RTF cards, like RTA cards below, receive the delete, star and click listeners.
                tmpRTFInfocardViewholder.setItemDeleteButtonClickedListener(deleteButtonClickListener);
                tmpRTFInfocardViewholder.setStarIconClickListener(starIconClickListener);
                tmpRTFInfocardViewholder.setRtaRtfRfClickListener(rtaRtfRfClickListener);
                return tmpRTFInfocardViewholder;
            case RF_INFOCARD:
                // RF cards receive only the delete and click listeners; no star listener is passed
                // to them.
                RfInfocardViewHolder tmpRFInfocardViewholder = new RfInfocardViewHolder(inflater.inflate(R.layout.infocard_rf_body, parent, false));
                tmpRFInfocardViewholder.setItemDeleteButtonClickedListener(deleteButtonClickListener);
                tmpRFInfocardViewholder.setRtaRtfRfClickListener(rtaRtfRfClickListener);
                return tmpRFInfocardViewholder;
            case RTA_INFOCARD:
                RtaInfocardViewHolder tmpRTAInfocardViewholder = new RtaInfocardViewHolder(inflater.inflate(R.layout.infocard_rta_item, parent, false));
                tmpRTAInfocardViewholder.setItemDeleteButtonClickedListener(deleteButtonClickListener);
                tmpRTAInfocardViewholder.setStarIconClickListener(starIconClickListener);
                tmpRTAInfocardViewholder.setRtaRtfRfClickListener(rtaRtfRfClickListener);
                return tmpRTAInfocardViewholder;
            case INFOCARD_VEHICLEVIEW:
                return new InfocardVehicleViewViewHolder(inflater.inflate(R.layout.infocard_connection_item, parent, false));
            case JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_HEADER:
                return new ConnectionDetailHeaderViewHolder(inflater.inflate(R.layout.journey_preview_or_travel_assistant_header, parent, false));
            case JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_HIM_DATA:
                return new JourneyPreviewOrTravelAssistantHimViewHolder(inflater.inflate(R.layout.journey_preview_or_travel_assistant_him, parent, false));
            case JOURNEY_PREVIEW_NIGHT_TRAIN_DATA:
                return new JourneyPreviewNightTrainViewHolder(inflater.inflate(R.layout.journey_preview_night_train, parent, false));
            case JOURNEY_PREVIEW_CITY_TICKETS_DATA:
                return new JourneyPreviewCityTicketsViewHolder(inflater.inflate(R.layout.journey_preview_city_tickets, parent, false));
            case JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_ARRIVAL_DATA:
                return new JourneyPreviewOrTravelAssistantArrivalViewHolder(inflater.inflate(R.layout.journey_preview_or_travel_assistant_arrival, parent, false));
            case JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_ARRIVAL_STATION_DATA:
                return new JourneyPreviewOrTravelassistantArrivalStationViewHolder(inflater.inflate(R.layout.journey_preview_or_travel_assistant_arrival_station, parent, false));
            case JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_DEPARTURE_DATA:
                return new JourneyPreviewOrTravelAssistantDepartureViewHolder(inflater.inflate(R.layout.journey_preview_or_travel_assistant_departure, parent, false));
            case JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_TRAIN_INFO_LINK_DATA:
                return new JourneyPreviewOrTravelAssistantTrainInfoLinkViewHolder(inflater.inflate(R.layout.journey_preview_or_travel_assistant_train_info_link, parent, false));
            case JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_INTERCHANGE_DATA:
                return new JourneyPreviewOrTravelAssistantInterchangeViewHolder(inflater.inflate(R.layout.journey_preview_or_travel_assistant_interchange, parent, false));
            case JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_INTERMEDIATE_STOPS_DATA:
                return new JourneyPreviewOrTravelAssistantIntermediateStopsViewHolder(inflater.inflate(R.layout.journey_preview_or_travel_intermediate_stops, parent, false));
            case JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_TRAIN_DETAIL_DATA:
                return new JourneyPreviewOrTravelAssistantTrainDetailViewHolder(inflater.inflate(R.layout.journey_preview_or_travel_assistant_train_detail, parent, false));
            case JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_WALK_DATA:
                return new JourneyPreviewOrTravelAssistantWalkViewHolder(inflater.inflate(R.layout.journey_preview_or_travel_assistant_walk, parent, false));
            case JOURNEY_PREVIEW_REDUCED_SCOPE_DATA:
                return new JourneyPreviewReducedScopeViewHolder(inflater.inflate(R.layout.journey_preview_reduced_scope, parent, false));
            case JOURNEY_PREVIEW_RESERVATION_DATA:
                return new JourneyPreviewReservationViewHolder(inflater.inflate(R.layout.journey_preview_reservation, parent, false));
            case JOURNEY_PREVIEW_TOURISTIC_EXTRA_DATA:
                return new JourneyPreviewTouristicExtraViewHolder(inflater.inflate(R.layout.journey_preview_touristic_extra, parent, false));
            case JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_INFO_BUBBLE_DATA:
                return new JourneyPreviewOrTravelAssistantInfobubbleViewHolder(inflater.inflate(R.layout.journey_preview_or_travel_assistant_infobubble, parent, false));
            case TRAVEL_ASSISTANT_RESERVATION_DATA:
                return new TravelAssistantReservationViewHolder(inflater.inflate(R.layout.travel_assistant_reservation, parent, false));
            default:
                // Thrown for any ItemViewType that has no case here and that the factory did not
                // handle. The message names the enum constant so the missing mapping can be found.
                throw new RuntimeException("unknown view type. you need to implement the inflation of the viewholder..."
                                           + "viewType: " + ItemViewType.values()[viewType].name());
        }
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Hands the item at this position to the holder, which renders it. The same holder is
        // bound again whenever it is reused for another position.
        holder.setDataProxy(items.get(position));
    }

    /**
     * Register on view recycled event to clean up views
     */
    @Override
    public void onViewRecycled(MainViewHolder holder) {
        // Returns early on a null holder, so no cleanup runs and super is not called.
        if (holder == null) {
            return;
        }
        super.onViewRecycled(holder);

        // Clears the lifecycle forwarding listener on the bound item. This reads getData, so it
        // has to run before clearData.
        if (holder.getData() != null)
            holder.getData().setLifecycleForwardingListener(null);

        // Lets the holder do its own cleanup while its data is still assigned, before clearData.
        holder.onRecycled();

        // remove if there was some data assigned
        holder.clearData();
    }

    @Override
    public int getItemCount() {
        // Returns 0 if setItems was given null.
        return items == null ? 0 : items.size();
    }

    /**
     * adds a item, will call {@link RecyclerView.Adapter#notifyItemInserted(int)}
     */
    public void addItem(RecyclerViewData d) {
        // After adding, size minus one is the new index: with four items, the new item sits at
        // index 4.
        items.add(d);
        // use new position for item
        notifyItemInserted(items.size() - 1);
    }

    /**
     * adds a item at giving position, will call {@link RecyclerView.Adapter#notifyItemInserted(int)}
     */
    public void addItem(RecyclerViewData d, int position) {
        // ArrayList shifts later items one place up. The position must be between 0 and size,
        // otherwise IndexOutOfBoundsException is thrown before any notification is sent.
        items.add(position, d);
        notifyItemInserted(position);
    }

    public void addAll(Collection<? extends RecyclerViewData> data) {
        // An empty collection is skipped, so no zero-count range notification is sent.
        if (!data.isEmpty()) {
            // The start is read before adding: with five items and three new ones, the range
            // starts at 5 with count 3 and covers indices 5 to 7.
            final int start = getItemCount();
            this.items.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    /**
     * removes a item, will call {@link RecyclerView.Adapter#notifyItemRemoved(int)}
     */
    public void removeItem(int index) {
        // Later items shift down and the same index is reported. An invalid index throws before
        // any notification is sent.
        items.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * removes a item range, will call {@link RecyclerView.Adapter#notifyItemRangeRemoved(int, int)}
     */
    public void removeItemRange(int index, int count) {
        // The end is clamped to the list size: with ten items, index 8 and count 5 give length
        // min(10, 13) = 10, so indices 8 and 9 are removed and a count of 2 is reported. An index
        // past the size or a negative count makes subList throw.
        int length = Math.min(items.size(), index + count);
        items.subList(index, length).clear();
        notifyItemRangeRemoved(index, length - index);
    }

    /**
     * removes a item, will call {@link RecyclerView.Adapter#notifyItemRemoved(int)}
     */
    public void removeItem(RecyclerViewData data) {
        // Matches by equals and removes only the first equal item; an item that is not in the list
        // is ignored.
        int index = items.indexOf(data);
        if (index == -1)
            return;
        items.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * replaces the old item at {@code index} with a new one, call {@link RecyclerView.Adapter#notifyItemChanged(int, Object)}
     */
    public void setItem(RecyclerViewData item, int index) {
        // An index of -1, the result of indexOf for an absent item, is logged and ignored instead
        // of throwing. Any other out-of-range index throws from ArrayList.set.
        if (index == -1) {
            L.warn(TAG, "setItem", "index is -1, ignoring");
            return;
        }
        items.set(index, item);
        // The new item is passed as a change payload. Because only the two-argument
        // onBindViewHolder is overridden, RecyclerView's default payload variant delegates to it,
        // and the holder is rebound through setDataProxy.
        notifyItemChanged(index, item);
    }

    /**
     * returns all items
     */
    public ArrayList<RecyclerViewData> getItems() {
        // Returns the live list rather than a copy. Changes made through it send no notifications,
        // so the caller must send them.
        return items;
    }

    /**
     * resets the items array list and calls {@link RecyclerView.Adapter#notifyDataSetChanged()}
     */
    public void setItems(ArrayList<RecyclerViewData> items) {
        // Keeps the caller's list object itself, so later edits to that list show only after
        // another notify call. notifyDataSetChanged rebinds every visible row.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Like the three setters below, this affects only holders created afterwards, because
     * onCreateViewHolder copies the value into each new holder.
     */
    public void setItemDismissListener(RecyclerView.ItemDismissListener l) {
        itemDismissListener = l;
    }

    public void setRtaRtfStarIconClickListener (RtaRtfRfViewHolder.RtaRtfStarIconClickListener l) {
        this.starIconClickListener = l;
    }

    public void setRtaRtfRfClickListener (RtaRtfRfViewHolder.RtaRtfRfClickListener l) {
        this.rtaRtfRfClickListener = l;
    }

    public void setDeleteButtonClickListener(RecyclerView.DeleteButtonClickListener l) {
        this.deleteButtonClickListener = l;
    }

    /**
     * indexOf calls the ArrayList.indexOf
     */
    public int indexOf(RecyclerViewData data) {
        // Uses equals and returns the first match, or -1 when absent; that -1 is the value setItem
        // ignores.
        return items.indexOf(data);
    }

    public void onActionBtnClick(){
        // Forwards to the ticket infocard whose action button was clicked last.
        selectedViewHolder.onActionBtnClick();
    }
}
