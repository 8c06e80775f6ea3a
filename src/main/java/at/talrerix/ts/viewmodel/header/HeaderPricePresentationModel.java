/*
 * Drives the price element of a header: it keeps a formatted total, a button label and colour, and
 * visibility flags, and turns a click on that element into a request that adds the selected offer
 * to the shopping cart. Bundle arguments supply the selection, passengers and any outward order
 * item id. While active, offer updates from OffersDataBus restyle the element and composition
 * changes from NavigationBus show or hide it. The request runs on an io thread, and its result is
 * handled on the main thread, which either opens the shopping cart or routes the error through a
 * chain of handlers.
 */
package at.talrerix.ts.viewmodel.header;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.route.RouteResponse;
import at.talrerix.ts.api.core.model.shoppingcart.EditInfo;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.fragment.HeaderFragment;
import at.talrerix.ts.infocards.internal.InfocardHelper;
import at.talrerix.ts.model.ConnectionUiData;
import at.talrerix.ts.model.SelectionHelper;
import at.talrerix.ts.model.SelectionParcelable;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.validation.PassengerValidationActivity;
import at.talrerix.ts.rxbus.HeaderBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.OffersDataBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.shoppingcart.ShoppingCartErrorHandler;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.io.IOException;

import org.robobinding.annotation.PresentationModel;

import retrofit.RetrofitError;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@PresentationModel
public class HeaderPricePresentationModel extends HeaderElementPresentationModel
{
    public static final String TAG = HeaderPricePresentationModel.class.getSimpleName();


    /**
     * Passed to the error handlers and the passenger validation screen so they can start follow-up
     * screens from it.
     */
    public final HeaderFragment mParentFragment;


    /**
     * Formatted total shown in the header; its setter fires no change event, so it appears only on
     * the next full refresh.
     */
    public String mTotalPrice;
    /**
     * True when the latest offer event had no total or a negative one; it hides the total and
     * blocks the add-to-cart action.
     */
    public boolean mIsPriceEmpty = true;
    /**
     * Background colour of the action button, switched between the enabled and disabled conversion
     * colours.
     */
    public int perforatedBg = getColor(R.color.action_conversion_button);
    /**
     * Raw wording text that may contain HTML; getPriceText converts it for display.
     */
    public String priceText;
    public int totalPriceVisibility = View.GONE;

    public int mElementVisibility = View.VISIBLE;
    /**
     * Time of the last accepted click in milliseconds; starting at 0 lets the first click through.
     */
    public long mLastActionClicked = 0;
    public Subscription mSubscription;
    public Subscription mCompositionSubscribtion;
    public Selection selection;
    public Passengers passengers;
    public RouteResponse.Route route;
    public Connection connection;
    public OffersDataBus.OffersData offersData;
    public String mOutwardOrderItemIdForReturnJourney;
    /**
     * Wraps a RetrofitError in TsServerException and matches the status 555 and error code 10026
     * pair that this code logs as the cart being full. On a match it hides the blocking loader,
     * asks for the cart-full bubble and returns true so the caller stops handling the error; any
     * other throwable returns false with no side effects.
     */
    public static boolean checkIfShoppingCartLimitReached(Throwable throwable) {
        if (throwable instanceof RetrofitError) {
            TsServerException tsServerException = new TsServerException((RetrofitError) throwable);
            if (tsServerException.getApiStatus() == 555
                    && tsServerException.getApiErrorCode() == 10026) {
                L.warn(TAG, "Shopping cart max entries reached, showing error bubble ...");
                NavigationBus.getInstance().hideBlockingLoading();
                OffersDataBus.getInstance().showBubbleShoppingCartFull();
                return true;
            }
        }
        return false;
    }

    public HeaderPricePresentationModel(HeaderFragment parentFragment)
    {
        mParentFragment = parentFragment;
    }

    @Override
    public void onBundleChanged(Object o) {
        super.onBundleChanged(o);
        // The bound object is assumed to be a Bundle; any other type fails this cast.
        Bundle bundle = (Bundle) o;

        // Each key is optional, so values from an earlier bundle stay in place when a later one
        // omits them.
        if(bundle.containsKey("KEY_SELECTION")){
            this.selection = bundle.<SelectionParcelable>getParcelable("KEY_SELECTION").getSelection();
        }

        if(bundle.containsKey("KEY_PASSENGERS")){
            this.passengers = bundle.<Passengers>getParcelable("KEY_PASSENGERS");
        }

        if(bundle.containsKey("KEY_SHOPPINGCART_EDITING_DATA")){
        }

        if(bundle.containsKey("KEY_OUTWARD_ORDER_ITEM_ID_FOR_RETURN_JOURNEY"))
        {
            mOutwardOrderItemIdForReturnJourney
                    = bundle.getString("KEY_OUTWARD_ORDER_ITEM_ID_FOR_RETURN_JOURNEY");
        }

        // When this flag is set, the add runs at once. The editing item's id, if there is one,
        // becomes the item to replace. Selection must already be set, since addOfferToShoppingCart
        // reads its offer id.
        if((bundle.containsKey("KEY_PREFORM_CONVERSION_BUTTON_CLICK"))
                && bundle.getBoolean("KEY_PREFORM_CONVERSION_BUTTON_CLICK")){
            addOfferToShoppingCart(SharedDataBus.getInstance().getShoppingCardEditingData() != null ? SharedDataBus.getInstance().getShoppingCardEditingData().getId() : null);
        }
    }

    public final void selectLayoutWithPrice(OffersDataBus.OffersData event) {
        this.offersData = event;
        // Example: a total of -1 or a missing total counts as empty, while a total of 0.0 does
        // not.
        this.mIsPriceEmpty = (event.totalPrice == null || event.totalPrice < 0);

        Connection connection = this.connection;

        // With the connection branch also requiring selectedOffer, this is true only when the
        // event has no error and an offer is selected.
        final boolean priceAvailable = event.error == null && (
                this.offersData.selectedOffer != null ||

                        (connection != null
                                && ConnectionUiData.getPrice(connection) >= 0.0

                                && ((Utils.isNullOrEmpty(ConnectionUiData.getReductionScope(connection))
                                && this.offersData.selectedOffer != null) ||
                                (this.offersData.selectedOffer != null))
                        ));

        if (priceAvailable) {
            // Uses the two-decimal euro pattern on the event total.
            setTotalPrice(Utils.formatString("€ %.2f", event.totalPrice));

            EditInfo.OrderItemData shoppingCardEditingData = SharedDataBus.getInstance().getShoppingCardEditingData();
            if(shoppingCardEditingData != null){
                // EDIT mode
                this.perforatedBg = getColor(R.color.action_conversion_button);
                // Edit mode compares against the price of the item being edited with a tolerance
                // below one cent. Example: an old total of 12.50 and a new total of 12.504 differ
                // by 0.004, which gives the same-price label.
                if (!mIsPriceEmpty &&
                        Math.abs(shoppingCardEditingData.getPrice().getTotal()
                        - event.totalPrice) < 0.01) {

                    this.priceText = Wording.getString("#payment.shoppingCartItem.editMode.confirmButton.samePrice");
                } else {
                    this.priceText = Wording.getString("#payment.shoppingCartItem.editMode.confirmButton.newPrice");
                }
            } else {
                // Outside edit mode, a full cart disables the button colour and swaps the label,
                // but the price is still shown.
                if(ShoppingCartBus.isShoppingCartFull())
                {
                    this.perforatedBg = getColor(R.color.action_conversion_button_disabled);
                    this.priceText = Wording.getString("#payment.header.cartFull");
                } else {
                    // Conversion mode
                    this.perforatedBg = getColor(R.color.action_conversion_button);
                    this.priceText = Wording.getString("#payment.header.addToCart");
                }
            }
            this.totalPriceVisibility = mIsPriceEmpty ? View.GONE : View.VISIBLE;
            L.warn("", "Received new total price: " + event.totalPrice);
        } else {
            // No price
            if(event.error != null){
                // Night train errors keep the enabled colour even though no price is available.
                if(event.error.isNightTrain())
                {
                    this.perforatedBg = getColor(R.color.action_conversion_button);
                } else {
                    this.perforatedBg = getColor(R.color.action_conversion_button_disabled);
                }


                // Some errors still want the total shown, so it is formatted here as well.
                if(event.error.isShowPrice()){
                    setTotalPrice(Utils.formatString("€ %.2f", event.totalPrice));
                    this.totalPriceVisibility = View.VISIBLE;
                } else {
                    this.totalPriceVisibility = View.GONE;
                }
                this.priceText = event.error.getText();
            } else {
                this.perforatedBg = getColor(R.color.action_conversion_button_disabled);
                this.priceText = Wording.getString("#payment.header.chooseOffer");
                this.totalPriceVisibility = View.GONE;
            }
        }
        // Most assignments above set fields directly without events, so this one refresh pushes
        // them all to the bound views.
        changeSupport.refreshPresentationModel();
    }

    @Override
    public void onActivate(boolean firstActivation) {
        super.onActivate(firstActivation);

        // Resets the shown total to the formatted zero before any offer event arrives; it becomes
        // visible only through a later refresh.
        this.setTotalPrice(Utils.formatString("€ %.2f", 0f));

        Composition currentComposition = NavigationManager.getActiveComposition();

        // The element is visible only in the offers and journey preview compositions. Elsewhere it
        // becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
        setElementVisibility(currentComposition == Composition.OFFERS || currentComposition == Composition.JOURNEY_PREVIEW ? View.VISIBLE : View.INVISIBLE);
        mSubscription = OffersDataBus.getInstance().subscribe(new Action1<OffersDataBus.OffersData>() {
            @Override
            public void call(OffersDataBus.OffersData event) {
                selectLayoutWithPrice(event);
            }
        });

        // Follows composition changes while active. Leaving for any screen other than ERROR calls
        // deactivate, while an error screen only hides the element and keeps both subscriptions.
        mCompositionSubscribtion = NavigationBus.getInstance().subscribe(new Action1<NavigationEvent>() {
            @Override
            public void call(NavigationEvent event) {
                if (event.getEventType() == NavigationEvent.NavigationEventType.COMPOSITION_CHANGED)
                {
                    if (event.getComposition() == Composition.OFFERS || event.getComposition() == Composition.JOURNEY_PREVIEW) {
                        L.info(TAG, "Setting visible due to composition " + event.getComposition());
                        // Checks the current value first so no redundant property change is fired.
                        if(mElementVisibility != View.VISIBLE){
                            setElementVisibility(View.VISIBLE);
                        }
                    } else {
                        L.info(TAG, "Setting invisible due to composition " + event.getComposition());
                        if(mElementVisibility != View.INVISIBLE){
                            setElementVisibility(View.INVISIBLE);
                        }

                        if (event.getComposition() != Composition.ERROR) {
                            deactivate();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // Both subscriptions are created in onActivate, so that must have run before this.
        mSubscription.unsubscribe();
        mCompositionSubscribtion.unsubscribe();

        // Only the total's visibility is reset and announced; the other fields keep their last
        // values.
        totalPriceVisibility = View.GONE;
        changeSupport.firePropertyChange("totalPriceVisibility");
    }

    public String getTotalPrice(){
        return mTotalPrice;
    }

    public void setTotalPrice(String totalPrice){
        mTotalPrice = totalPrice;
    }

    /**
     * Returns at once if validateSession(true) fails. Otherwise clicks are debounced to one per
     * 2000 ms, and only accepted clicks update the timestamp. Example: clicks at 10000, 11500 and
     * 12100 ms are accepted, ignored and accepted, because the gaps from the last accepted click
     * are 1500 and 2100. It relies on offersData having been set by an earlier offer event.
     */
    public void onActionClicked(){
        if(!validateSession(true)){
            return;
        }

        if(System.currentTimeMillis()-mLastActionClicked > 2000) {
            if (offersData.selectedOffer != null && offersData.error == null)
            {
                // Adds only with a non-empty price and either room in the cart, or editing enabled
                // with a non-empty id of the item being edited, where the add replaces that item
                // instead of adding one.
                if (!mIsPriceEmpty && (!ShoppingCartBus.isShoppingCartFull() || (SharedDataBus.getInstance().isShoppingCartEditingEnabled()
                        && !TextUtils.isEmpty(SharedDataBus.getInstance().getShoppingCardEditingData().getId()))))
                {
                    addOfferToShoppingCart(SharedDataBus.getInstance().getShoppingCardEditingData() != null ? SharedDataBus.getInstance().getShoppingCardEditingData().getId() : null);
                }
            } else if(offersData.error != null && offersData.error.getOnClick() != null)
            {
                offersData.error.getOnClick().call(0);
            }

            // The click event is sent for every accepted click, whether or not anything was added.
            HeaderBus.getInstance().sendEvent(new HeaderBus.HeaderEvent(R.layout.header_ele_price, HeaderBus.HeaderEventType.ELEMENT_CLICKED));
            mLastActionClicked = System.currentTimeMillis();
        }
    }

    /**
     * replaceOrderItemId is null for a plain add and names the existing cart item when editing.
     * The blocking loader is shown before the offer check, so a missing offer throws while the
     * loader is still up.
     */
    public final void addOfferToShoppingCart(String replaceOrderItemId){
        NavigationBus.getInstance().showBlockingLoading();

        if(selection.getOfferId() == null){
            throw new IllegalStateException("no offer selected");
        }
        L.info(TAG, "Adding to shopping cart offer " + selection.getOfferId());


        final ShoppingCartRequest shoppingCartRequest = new ShoppingCartRequest();
        shoppingCartRequest.setSelection(selection);

        // The id of the item being edited takes precedence over the return-journey id from the
        // bundle as the outward order item id.
        if(SharedDataBus.getInstance().getShoppingCardEditingData() != null && SharedDataBus.getInstance().getShoppingCardEditingData().getId() != null){
            //Returnjourney con edit mode
            shoppingCartRequest.setOutwardOrderItemId(SharedDataBus.getInstance().getShoppingCardEditingData().getId());
        } else if (mOutwardOrderItemIdForReturnJourney != null){
            // Returnjourney
            shoppingCartRequest.setOutwardOrderItemId(mOutwardOrderItemIdForReturnJourney);
        }

        // Serialises the bound passengers only when the request carries none.
        if(Utils.isNullOrEmpty(shoppingCartRequest.getPassengers())){
            shoppingCartRequest.setPassengers(new OfferPassengersTypeAdapter().toJson(passengers));
        }

        // Attaches the route id only when a route has been set; otherwise the selection keeps
        // whatever it had.
        if(route != null){
            shoppingCartRequest.getSelection().setRouteId(route.getId());
        }

        shoppingCartRequest.setReplaceOrderItemWithId(replaceOrderItemId);

        FacadeRestClientProvider.getInstance().getOrdersFacade().addShoppingCartItem(shoppingCartRequest, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShoppingCartResponse>() {
                    @Override
                    public void call(ShoppingCartResponse shoppingCartResponse) {
                        InfocardHelper.removeRfInfocardIfNeeded();
                        // On success, clears the infocard if needed and opens the shopping cart
                        // with the back stack reset, so going back does not return to the offer
                        // screens.
                        NavigationBus.getInstance().send(new NavigationEvent(Composition.SHOPPING_CART, NavigationManager.ViewCompositionFlag.RESET_BACKSTACK));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        NavigationBus.getInstance().hideBlockingLoading();
                        // The error handlers are tried in a fixed order, and the first that claims
                        // the error ends processing. A handler that throws shows a generic report
                        // and falls through to the next check.
                        if (checkIfShoppingCartLimitReached(throwable)) {
                            return;
                        }

                        try {
                            if (ShoppingCartErrorHandler.Companion.handleInstallmentsPaymentMissing(mParentFragment, throwable, shoppingCartRequest)) {
                                // Everything else is prevented
                                return;
                            }
                        } catch (Throwable t) {
                            ErrorManager.showReport("#general.error.title", "#general.error.text", throwable);
                        }

                        try {
                            if (ShoppingCartErrorHandler.Companion.handleAddressMissing(mParentFragment, throwable, shoppingCartRequest)) {
                                // Everything else is prevented
                                return;
                            }
                        } catch (Throwable t) {
                            ErrorManager.showReport("#general.error.title", "#general.error.text", throwable);
                        }

                        try {
                            // A non-null result means the server wants more passenger data. The
                            // validation screen is then opened with request code 7642 and the same
                            // request, so it can be retried; a null result shows the resolved
                            // error report.
                            Passengers passengers = ShoppingCartErrorHandler.Companion.checkIfCustomAttributeRequired(throwable);
                            if (passengers == null) {
                                ErrorManager.resolveAndShowReport(throwable);
                            } else {
                                NavigationBus.getInstance().hideBlockingLoading();
                                PassengerValidationActivity.startForResult(mParentFragment, 7642, passengers, shoppingCartRequest);
                            }
                        } catch (IOException e)
                        {
                            ErrorManager.resolveAndShowReport(e);
                        }
                    }

                }
        );
    }

    /**
     * Bound value for the element's visibility, kept in step with the composition by
     * setElementVisibility.
     */
    public int getElementVisibility()
    {
        return mElementVisibility;
    }
    /**
     * Unlike the other setters, this one fires its own property change, so visibility updates
     * without a full refresh.
     */
    public final void setElementVisibility(int visibility){
        L.info("", "Setting price visibility to " + visibility);
        mElementVisibility = visibility;
        changeSupport.firePropertyChange("elementVisibility");
    }

    public int getPerforatedBg(){
        return perforatedBg;
    }

    public Spanned getPriceText(){
        // A null text stays null so the binding shows nothing; otherwise the HTML markup in the
        // wording is turned into styled text.
        return priceText == null ? null : HtmlUtils.fromHtml(priceText);
    }

    public int getTotalPriceVisibility(){
        return totalPriceVisibility;
    }

    public void removeGraphicalReservation()
    {
        // Passes the current selection, which may still be null if no bundle has supplied one.
        SelectionHelper.removeGraphicalReservation(this.selection);
    }

    public boolean isPriceTemporaryBookedInfoVisible()
    {
        return false;
    }

    public String getPriceTemporaryBookedInfoText()
    {
        return null;
    }
}
