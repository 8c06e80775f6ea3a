/*
 * Drives a header bar built from a fixed set of elements, each a RoboBinding-bound view with its
 * own presentation model, and switches between compositions, which are layouts of those elements
 * read from string-array resources. showComposition places each listed element through
 * processElement, swipes the others out and locks header clicks for the transition. Requests that
 * arrive meanwhile are queued, keeping only the latest, and shown when the delayed unlock fires.
 * Element and composition tables, the queue and both containers are static, so they outlive a
 * replaced singleton. initContainer must run before activation, because elements are added to and
 * looked up in those containers.
 */
package at.talrerix.ts.viewmodel.header;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.fragment.HeaderFragment;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.rxbus.HeaderBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.views.header.HeaderElementView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.robobinding.ViewBinder;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.binder.BinderFactory;

import rx.functions.Action1;

/**
 * Presentation model managing the header elements and compositions
 */
@PresentationModel
public final class HeaderManager extends BaseCompositionModel {
    /**
     * Set only by createInstance; the static helpers updateHeader and dump go through it, so
     * createInstance must have run before either is called.
     */
    public static HeaderManager INSTANCE; // NOSONAR
    public final String TAG = HeaderManager.class.getSimpleName(); // NOSONAR
    /**
     * Instance flag, unlike the static element table: a fresh instance starts false, so its first
     * init destroys the elements left by the previous instance and builds new ones.
     */
    public boolean mInitialized = false;
    /**
     * Holds at most one pending composition, since every add in showComposition is preceded by
     * clear; one entry is drained per unlock in lockElementClicks.
     */
    public static final ConcurrentLinkedQueue<Composition> mRequestsQueue = new ConcurrentLinkedQueue<>();
    /**
     * Filled in initElements order; parseCompositionElement searches it by view tag, so elements
     * must exist before any composition is parsed.
     */
    public static final ArrayList<HeaderElement> mElements = new ArrayList<>(8);
    /**
     * Keyed by the string-array resource id the composition was parsed from, which is also the id
     * passed to showComposition.
     */
    public static final HashMap<Integer, Composition> mCompositions = new HashMap<>(8);
    /**
     * Running x offset for left-aligned elements within one showComposition pass; reset to 0 at
     * the start of each pass.
     */
    public int currOffset;
    public View mLogoView;
    public View mAddTicketView;
    public static RelativeLayout mContainer;
    public static ViewGroup mOverlayContainer;
    /**
     * Composition shown before the current one; when it is a home composition, elements slide in
     * with their per-element delays.
     */
    public int mPrevComposition;
    /**
     * Last right-aligned element placed in the current pass; the next right-aligned element is
     * placed just left of it.
     */
    public HeaderElement lastRightProcessedElement;
    public HeaderElement lastLeftProcessedElement;
    /**
     * Holds a composition resource id; init sets it to the home composition without showing it.
     */
    public int mCurrentComposition;
    public final HeaderFragment mParentFragment;
    /**
     * True while a transition runs; showComposition queues requests instead of showing them while
     * this is set.
     */
    public boolean mIsLocked;

    /**
     * Use createInstance to obtain the shared instance.
     */
    public HeaderManager(HeaderFragment parent) {
        mParentFragment = parent;
    }

    /**
     * Create and return singleton instance
     */
    public static final HeaderManager createInstance(HeaderFragment parent) {
         // Each call replaces the previous instance; the static tables and containers carry over
         // unchanged.
         INSTANCE = new HeaderManager(parent);

        return INSTANCE;
    }

    /**
     * Returns the singleton instance
     */
    public static HeaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the containers the header is shown in
     *
     * @param rlContainer      the relative layout to show this header in
     * @param rlOverlayContainer an overlay container which can draw ontop of the first one
     */
    public void initContainer(RelativeLayout rlContainer, ViewGroup rlOverlayContainer) {
        // Stored statically, so later instances reuse these containers until this is called again.
        mContainer = rlContainer;
        mOverlayContainer = rlOverlayContainer;
    }

    /**
     * Resets the shared data when the home composition is shown
     */
    public final void notifyHome() {
        SharedDataBus.getInstance().reset();
    }

    /**
     * Returns a description of the current composition
     */
    public String dump() {
        // Reads the current composition of the singleton rather than of this object; a missing
        // entry is formatted as null.
        return String.format("{ [Header] >>> %s }", mCompositions.get(INSTANCE.mCurrentComposition));
    }

    /**
     * Exposes the current composition's name under the key currentcomposition; a JSONException
     * from put is rethrown unchecked.
     */
    public JSONObject dumpJson() {
        JSONObject headerObject = new JSONObject();
        try {
            headerObject.put("currentcomposition", mCompositions.get(INSTANCE.mCurrentComposition).getName());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return headerObject;
    }

    /**
     * Sets up the views and presentation models for the header.
     */
    public void init() {

        // Second and later calls on the same instance only re-attach existing views: each is
        // detached from its old parent and added to the current containers, so views survive a
        // change of containers without being rebuilt.
        if (mInitialized) {
            L.info(TAG, "Re-linking header views");
            for (HeaderElement element : mElements) {
                if (null != element.view) {
                    ViewGroup parent = (ViewGroup) element.view.getParent();
                    if (null != parent) {
                        parent.removeView(element.view);
                    }

                    // The price element lives in the overlay container so it can draw over the
                    // others; only non-price views are forced visible here.
                    if(element.id == R.layout.header_ele_price) {
                        mOverlayContainer.addView(element.view);
                    } else {
                        mContainer.addView(element.view);
                        element.view.setVisibility(View.VISIBLE);
                    }
                }
            }

            // After re-attaching, models of the current composition's elements are re-activated
            // with activate(false); other elements are left as they were.
            Composition comp = mCompositions.get(mCurrentComposition);

            if (null != comp) {
                for (ElementCompositionData data : comp.data) {
                    data.element.model.activate(false);
                }
            }

            return;
        }

        // clear existing elements
        clearElements();

        // First run for this instance: elements left in the static table by an earlier instance
        // were deactivated and destroyed just above, and every element and composition is now
        // built anew.
        initElements();

        //set default composition home
        mCurrentComposition = 0;

        // Marks home as current without animating it, so a later showComposition of home is
        // ignored as already active, while any other composition animates in from home with
        // delays.
        mCurrentComposition = R.array.header_composition_home;
        mInitialized = true;
    }

    /**
     * Deactivates, then destroys, each model before emptying the table; views are not removed from
     * their containers here.
     */
    public void clearElements() {
        for (HeaderElement element : mElements) {
            element.model.deactivate();
            element.model.onDestroy();
        }

        mElements.clear();
    }

    public HeaderFragment getParentFragment() {
        return mParentFragment;
    }

    /**
     * Creates all header elements
     */
    public final void initElements() {

        // Elements must be created before compositions, because each composition entry is resolved
        // against the created elements by view tag.
        initElement(R.layout.header_ele_home, new HeaderHomePresentationModel());
        initElement(R.layout.header_ele_cancel, new HeaderCancelPresentationModel());
        initElement(R.layout.header_ele_time, new HeaderDatePresentationModel(mParentFragment));
        initElement(R.layout.header_ele_date_only, new HeaderDateOnlyPresentationModel(mParentFragment));
        initElement(R.layout.header_ele_station, new HeaderStationsPresentationModel(mParentFragment));
        initElement(R.layout.header_ele_connection, new HeaderConnectionPresentationModel(mParentFragment));
        initElement(R.layout.header_ele_route, new HeaderRoutePresentationModel(mParentFragment));
        initElement(R.layout.header_ele_connectionless_time, new HeaderConnectionlessTimePresentationModel(mParentFragment));
        initElement(R.layout.header_ele_connectionless_title, new HeaderConnectionlessTitlePresentationModel(mParentFragment));
        initElement(R.layout.header_ele_via, new HeaderViaPresentationModel());
        initElement(R.layout.header_ele_travelers, new HeaderTravelersPresentationModel(mParentFragment));
        initElement(R.layout.header_ele_price, new HeaderPricePresentationModel(mParentFragment));
        initElement(R.layout.header_ele_shopping_cart, new HeaderShoppingCartPresentationModel());
        initElement(R.layout.header_ele_station_switch, new HeaderStationSwitchPresentationModel());

        //
        // Compositions
        // - kind of hard coded header transitions
        //
        // Home
        //
        initComposition(R.array.header_composition_home, "home");
        // Each composition is registered under its array id; the label is used only in logs,
        // toString and dumpJson.
        initComposition(R.array.header_composition_home_with_shopping_cart, "home_with_shopping_cart");
        //
        // Travel Actions
        //
        initComposition(R.array.header_composition_travelactions, "travelactions");
        initComposition(R.array.header_composition_travelactions_with_via, "travelactions_with_via");
        //
        // Connections
        //
        initComposition(R.array.header_composition_connections, "connections");
        initComposition(R.array.header_composition_connections_calender_date, "connections with calender date");
        //
        // Connectionless
        //
        initComposition(R.array.header_composition_connectionless, "connectionless");
        initComposition(R.array.header_composition_connectionless_with_price, "connectionlessWithPrice");
        initComposition(R.array.header_composition_connectionless_with_price_no_date_or_time, "connectionlessWithPriceNoDateOrTime");
        initComposition(R.array.header_composition_connectionless_with_price_no_date_or_time_and_without_travelers, "connectionlessWithPriceNoDateOrTimeWithoutTravelers");
        initComposition(R.array.header_composition_connectionless_with_price_without_travelers, "connectionlessWithPriceWithoutTravelers");
        initComposition(R.array.header_composition_connectionless_with_price_date_only, "connectionlessWithPriceDateOnly");
        initComposition(R.array.header_composition_connectionless_with_price_date_only_without_travelers, "connectionlessWithPriceDateOnlyWithoutTravelers");
        initComposition(R.array.header_composition_connectionless_no_price_no_date_or_time, "connectionlessNOPriceNoDateOrTime");
        initComposition(R.array.header_composition_connectionless_no_price_no_date_or_time_and_without_travelers, "connectionlessNoPriceNoDateOrTimeWithoutTravelers");
        initComposition(R.array.header_composition_connectionless_no_price_without_travelers, "connectionlessNoPriceWithoutTravelers");
        initComposition(R.array.header_composition_connectionless_no_price_date_only, "connectionlessNoPriceDateOnly");
        initComposition(R.array.header_composition_connectionless_no_price_date_only_without_travelers, "connectionlessNoPriceDateOnlyWithoutTravelers");
        initComposition(R.array.header_composition_connectionless_no_price, "connectionlessNOPrice");
        //
        // Routes
        //
        initComposition(R.array.header_composition_routes, "routes");
        //
        // Offers
        //
        initComposition(R.array.header_composition_offers, "offers");
        initComposition(R.array.header_composition_offers_no_price, "offers_no_price");

        //
        // Shopping cart
        //
        initComposition(R.array.header_composition_shopping_cart, "shopping_cart");

        //
        // Relation chooser
        //
        initComposition(R.array.header_composition_relations_with_switch, "relations_with_switch");

        //
        // Offer route
        //
        initComposition(R.array.header_composition_offers_route_no_price, "offers_route_no_price");
        initComposition(R.array.header_composition_offers_route_with_price, "offers_route_with_price");
    }

    /**
     * Creates a composition from the definition
     */
    public final void initComposition(int id, String label) {
        try {
            // Each string in the array describes one element placement and is parsed in order;
            // that order decides left and right stacking in processElement.
            String[] data = getContext().getResources().getStringArray(id);

            Composition comp = new Composition(label, id);

            for (String compositionParams : data) {
                ElementCompositionData compData = parseCompositionElement(compositionParams);

                comp.data.add(compData);
            }

            // Only fully parsed compositions are stored; if any entry fails, the exception is only
            // logged and the id stays unregistered, so showComposition later throws
            // IllegalArgumentException for it.
            mCompositions.put(id, comp);

        } catch (Exception e) {
            L.error(TAG, "initComposition", "Error parsing composition %d", id);
        }
    }

    /**
     * Helper function to parse element composition from the definition array
     */
    public final ElementCompositionData parseCompositionElement(String compositionParams) {
        // Splits on a literal semicolon; fields are positional: element tag, placement, animation
        // delay, left margin in dp, right margin in dp. Fields past the fifth are ignored and
        // missing ones stay 0. Example: "tag;right;150;4" gives xOffset Integer.MAX_VALUE,
        // animDelay 150, marginLeft convertDpToPixel(4) and marginRight 0.
        String params[] = compositionParams.split(Pattern.quote(";"));

        ElementCompositionData data = new ElementCompositionData();

        int idx = 0;

        for (String param : params) {
            switch (idx) {

                case 0:
                    // Picks the first element whose view tag equals the field; this break leaves
                    // only the for loop, and the switch break follows.
                    for (HeaderElement element : mElements) {
                        if (element.view.getTag().equals(param)) {
                            data.element = element;
                            break;
                        }
                    }

                    break;
                case 1:
                    // The extreme int values mark left and right stacking; any other field is a dp
                    // number converted to pixels and used as an absolute x position. A non-numeric
                    // value throws NumberFormatException, which initComposition logs.
                    if (param.equals("left")) {
                        data.xOffset = Integer.MIN_VALUE;
                    } else if (param.equals("right")) {
                        data.xOffset = Integer.MAX_VALUE;
                    } else {
                        data.xOffset = (int) SystemUtils.convertDpToPixel(Integer.parseInt(param));
                    }

                    break;
                case 2:
                    data.animDelay = Integer.parseInt(param);
                    break;
                case 3:
                    // left margin
                    data.marginLeft = (int)SystemUtils.convertDpToPixel(Integer.parseInt(param));
                    break;
                case 4:
                    // right margin
                    data.marginRight = (int)SystemUtils.convertDpToPixel(Integer.parseInt(param));
                    break;

            }

            idx++;
        }

        // An unmatched tag is fatal for the entry; initComposition catches the exception and skips
        // the whole composition.
        if(null == data.element) {
            throw new RuntimeException("HeaderManager.parseCompositionElement() invalid setup in headermanager. compositionParams is faulty: "+compositionParams);
        }
        
        return data;
    }

    /**
     * Creates and returns a new view binder instance
     * @return new view binder instance
     */
    public final ViewBinder createViewBinder() {
        // Each call makes a fresh binder from the application's shared factory; initElement uses
        // one per element.
        return getReusableBinderFactory().createViewBinder(getContext());
    }

    /**
     * Returns the binder factory from the application
     * @return a valid binder factory
     */
    public final BinderFactory getReusableBinderFactory() {
        // Requires the application context to be the App class.
        return ((App)getContext().getApplicationContext()).getReusableBinderFactory();
    }

    /**
     * helper function to setup element presentation models
     */
    public final void initElement(int id, HeaderElementPresentationModel model) {
        // The element id is the layout resource id; getElementById and updateHeader look elements
        // up by it.
        HeaderElement element = new HeaderElement();
        element.id = id;

        if (model == null) {
            // A null model falls back to a plain HeaderElementPresentationModel.
            element.model = new HeaderElementPresentationModel();
        } else {
            element.model = model;
        }
        
        // Inflates the layout bound to the model and casts the root to HeaderElementView, so each
        // element layout's root must be that type.
        element.view = (HeaderElementView)createViewBinder().inflateAndBind(id, element.model);

        // Mirrors the container choice in init's re-link path, so the price view stays in the
        // overlay across re-attachment.
        if(element.id == R.layout.header_ele_price) {
            mOverlayContainer.addView(element.view);
        } else {
            mContainer.addView(element.view);
        }

        element.model.init(element.view);

        if(null == element.view) {
            L.error(TAG, "Element "+ id +" not found");

            return;
        }

        // Only elements with a view are stored, so parseCompositionElement and lockElementClicks
        // can use element.view directly.
        mElements.add(element);
        
        // WORKAROUND: Initialize StationsPresentationModel element with StationController
        if(id == R.layout.header_ele_station) {
            // The station view doubles as the model's controller; both casts rely on the station
            // layout root and its model being these types.
            HeaderStationsPresentationModel stationModel = (HeaderStationsPresentationModel)element.model;
            HeaderStationsPresentationModel.StationsController controller = (HeaderStationsPresentationModel.StationsController)element.view;
            stationModel.setStationController(controller);
        }
    }

    @Override
    public void onActivate(boolean isBack) {
        super.onActivate(isBack);
        
        // lookup static views
        mLogoView = mContainer.findViewById(R.id.header_logo);
        mAddTicketView = mContainer.findViewById(R.id.header_addticket);
        
        // Logo and add-ticket views are looked up before init so lockElementClicks can toggle
        // them; init then builds or re-attaches the elements.
        init();
    }

    @Override
    public void onDeactivate() {
        // Only deactivates models; elements and views stay for the next activation, which
        // re-attaches them.
        for (HeaderElement element : mElements) {
            element.model.deactivate();
        }

        super.onDeactivate();
    }

    /**
     * Updates the header element with the given id
     * @param idString the layout id of the element
     * @param bundle the parameters to update the header with
     */
    public static void updateHeader(int idString, Bundle bundle) {
        // The id must be a layout id registered in initElements; the bundle goes straight to that
        // element's model.
        INSTANCE.getElementById(idString).model.onBundleChanged(bundle);
    }

    /**
     * Toggles the offCanvas menu if visible
     */
    public void toggleOffCanvas() {
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
    }

    /**
     * Shows the given composition on screen (compositions are defined in initElements)
     *
     * @param composition id of the composition
     */
    public synchronized void showComposition(int composition) {

        // A call before activation initializes the header on the spot, which needs the containers
        // to be set already.
        if(!mInitialized) {
            //init header
            onActivate(false);
        }
        
        Composition compData = mCompositions.get(composition);

        // Unknown ids, including compositions whose definition failed to parse, are rejected with
        // an exception.
        if (null == compData) {
            throw new IllegalArgumentException("Composition not found : "+composition);
        }

        // Asking for the composition that is already shown neither animates nor takes the lock; as
        // the latest request it drops any queued one.
        if (composition == mCurrentComposition) {
            mRequestsQueue.clear();
            L.info(TAG, "Ignoring composition, already active: " + compData.label);
            return;
        }

        // While a transition is running, requests are queued instead of shown. Only the latest
        // request waits: it replaces any queued one and is shown when the transition finishes.
        if (!mIsLocked) {

            L.info(TAG, "Setting composition " + compData);

            // The current id is switched before animations start, so the delayed unlock callback
            // reports this composition as finished.
            mPrevComposition = mCurrentComposition;
            mCurrentComposition = composition;

            // special treatment for home screen transition
            int delay = 0;

            // Only when leaving a home composition does the lock wait for the slowest element:
            // delay becomes the largest animDelay among resolved entries. Example: delays 0, 100
            // and 200 give 200, so the unlock is scheduled after 200 + 220 + 50 = 470.
            if (mPrevComposition == R.array.header_composition_home || mPrevComposition == R.array.header_composition_home_with_shopping_cart) {
                for (ElementCompositionData data : compData.data) {
                    if (data.element == null) {
                        continue;
                    }

                    if (delay < data.animDelay) {
                        delay = data.animDelay;
                    }
                }
            }

            // Locking before placing elements means any showComposition triggered during the
            // animations is queued.
            lockElementClicks(true, delay);

            // reset vars for current layout
            currOffset = 0;
            // Cleared each pass so left and right stacking start again from the screen edges.
            lastRightProcessedElement = null;
            lastLeftProcessedElement = null;

            // start animations
            for (ElementCompositionData data : compData.data) {
                if (data.element == null) {
                    continue;
                }

                // Placement depends on list order, as processElement chains each element off the
                // previous one on the same side.
                processElement(data);
            }
            
             // hide elements which are not part of the composition
            for (HeaderElement element : mElements) {
                // Elements not placed in this pass slide out immediately; processed is reset on
                // every element so the next pass starts clean.
                if (!element.processed) {
                    element.model.swipeOut(0);
                }

                element.processed = false;
            }

            // Reaching a home composition resets the shared data.
            if (compData.compositionId == R.array.header_composition_home || compData.compositionId == R.array.header_composition_home_with_shopping_cart) {
                notifyHome();
            }

        } else {
            // While locked, only the latest request survives: the queue is cleared first, and the
            // entry is replayed by the unlock callback.
            Composition comp = mCompositions.get(composition);
            
            if (null != comp) {
                L.warn(TAG, "Composition is not ready yet, adding to queue " + comp.label);
                mRequestsQueue.clear();
                mRequestsQueue.add(mCompositions.get(composition));
            }
        }
    }

    /**
     * Moves/Shows/Hides an element of the header according to its (current) definition
     *
     * @param data element composition data
     */
    public final void processElement(ElementCompositionData data) {
        // Left stacking: the first left element sits at currOffset plus its left margin; each
        // later one adds its margin and the previous left element's minimum width to currOffset
        // and stores the result there. Example with margins 8 and 4 and a first width of 100:
        // offsets 8, then 0 + 4 + 100 = 104.
        int xOffs = currOffset;

        int delay = 0;

        if (data.xOffset == Integer.MIN_VALUE) {
            if (lastLeftProcessedElement != null) {
                xOffs = xOffs + data.marginLeft + lastLeftProcessedElement.view.getMinElementWidth();
                currOffset = xOffs;
            } else {
                xOffs += data.marginLeft;
            }
            lastLeftProcessedElement = data.element;
        } else if (data.xOffset == Integer.MAX_VALUE) {

            // element grows from right to left!
            if (lastRightProcessedElement != null) {
                // Right stacking runs leftward: the first right element ends at the display width,
                // each later one ends where the previous right element starts, with marginLeft
                // added. Example: display width 1080, element widths 200 then 150, no margins:
                // 880, then 730.
                xOffs = (lastRightProcessedElement.xOffset - data.element.view.getMinElementWidth()) + data.marginLeft;
            } else {
                xOffs = SystemUtils.getDisplayMetrix().widthPixels - data.element.view.getMinElementWidth() + data.marginLeft;
            }
            lastRightProcessedElement = data.element;
        } else {
            // inline
            xOffs = data.xOffset;
        }

        // delayed animation when coming from the home screen
        if (mPrevComposition == R.array.header_composition_home || mPrevComposition == R.array.header_composition_home_with_shopping_cart) {
            // Delays apply only when arriving from a home composition; otherwise every element
            // moves at once.
            delay = data.animDelay;
        }

        // The offset is stored on the element so the next right-aligned element and
        // getElementXPosition can read it.
        data.element.model.swipeIn(xOffs, delay, data.marginRight);
        data.element.xOffset = xOffs;
        data.element.processed = true;
    }

    /**
     * Disables any further interactions with the header, should usually be called
     * shortly before composition change is started
     */
    public void lockElementClicks(boolean lock) {
        // Locking through this overload waits only the fixed 220 + 50 before the unlock; unlocking
        // through it schedules nothing.
        lockElementClicks(lock, 0);
    }

    public final void lockElementClicks(boolean lock, int delay) {

        // Repeated calls with the same state do nothing, so a second lock cannot schedule a second
        // unlock callback.
        if (mIsLocked == lock) {
            L.warn(TAG, "Element lock already in state "+lock);
            return;
        }
        
        mIsLocked = lock;
        
        if (null != mLogoView) {
            mLogoView.setClickable(!lock);
        }
        if(null != mAddTicketView) {
            mAddTicketView.setClickable(!lock);
        }
        
        for (HeaderElement element : mElements) {
            element.view.setClickable(!lock);
        }

        // Only locking schedules the release callback.
        if (!lock) {
            return;
        }

        // After the delay the callback announces the finished composition on HeaderBus, unlocks,
        // then shows at most one queued request, which locks again and repeats the cycle.
        RxUtils.delay(delay + 220 + 50, new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                HeaderBus.send(new HeaderBus.HeaderEvent(mCurrentComposition, HeaderBus.HeaderEventType.COMPOSITION_FINISHED));
                lockElementClicks(false);

                final Composition comp = mRequestsQueue.poll();

                if (null != comp) {
                    L.info(TAG, "Polling requested composition from queue: " + comp.label);
                    showComposition(comp.compositionId);
                }
            }
        });
    }

    /**
     * Composition is a defined state of the header (list of element offsets)
     */
    public static class Composition {
        public final String  label;
        public final List<ElementCompositionData> data;
        /**
         * Same value as the composition's key in mCompositions.
         */
        public final int compositionId;

        public Composition(String label, int id) {
            compositionId = id;
            this.label = label;
            data = new ArrayList<>();
        }
        
        @Override
        public String toString() {
            // Prints the id as eight hex digits next to the label.
            return String.format("{ [HeaderComposition] >>> %s (0x%08x)> }",
                    label, compositionId);
        }

        public String getName() {
            // Never returns null, so dumpJson has a string to put even for a null label.
            return label == null ? "null" : label;
        }
    }

    /**
     * Definition of an element's position for one single header composition
     */
    public static class ElementCompositionData {
        public HeaderElement element;
        /**
         * Integer.MIN_VALUE for left stacking, Integer.MAX_VALUE for right stacking, otherwise an
         * absolute pixel x.
         */
        public int xOffset;
        /**
         * Applied only when the previous composition is a home composition.
         */
        public int animDelay;
        public int marginLeft; //left margin for static left header elements
        public int marginRight; //right margin for dynamic right header elements

        public ElementCompositionData() {

        }
    }

    /**
     * A header element with its view and presentation model
     */
    public static class HeaderElement {
        public HeaderElementPresentationModel model;
        public HeaderElementView view;
        /**
         * Last x offset computed by processElement; 0 until the element is first placed.
         */
        public int xOffset;
        /**
         * Set during a showComposition pass and cleared at its end.
         */
        public boolean processed;
        public int id;
    }

    /**
     * Returns the header element that is specified by id
     * @return the header element
     */
    public final HeaderElement getElementById(int id) {
        // Linear search in creation order; returns null when no element has this layout id.
        for (HeaderElement elem : mElements) {
            if (elem.id == id)
                return elem;
        }

        return null;
    }

    /**
     * Returns the current composition id
     */
    public int getActualComposition() {
        return mCurrentComposition;
    }


    public int getElementXPosition(int id) {
        HeaderElement el = getElementById(id);
        // Returns -1 for an unknown id.
        if (null == el)
            return -1;
        return el.xOffset;
    }

    /**
     * Returns true if the traveler "me" is among the active passengers
     */
    public boolean isTravelerMeShown() {
        final Passengers passengers = SharedDataBus.getInstance().getSharedData().getActivePassengers();
        // False when there are no active passengers or none of them is the me traveler.
        return passengers != null && passengers.getMe() != null;
    }

    /**
     * Requires the price element to exist with a HeaderPricePresentationModel, as created in
     * initElements.
     */
    public void removeGraphicalReservation() {
        ((HeaderPricePresentationModel)getElementById(R.layout.header_ele_price).model).removeGraphicalReservation();
    }
}
