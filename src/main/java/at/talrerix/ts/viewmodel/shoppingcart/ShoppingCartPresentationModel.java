/*
 * Drives the shopping-cart and checkout screen. It loads the cart from the shopping-cart facade,
 * turns order items, coupons, price rows and payment choices into one ordered list of displayables
 * for a recycler adapter, and then builds and sends the pay request. Loading runs through
 * loadShoppingCartContent, onShoppingcartReceived and populateScreen, which clears the list,
 * refills it and starts a review of items the server flagged. Payment readiness lives in the
 * mPaymentConditionsFulfilled set, which email checks, favorite and method selection and bus
 * events fill and empty. resolveInfoMessage maps that set and the cart state to a footer message,
 * and the conversion button pays only from the JUST_ONE_STEP state. Bus subscriptions are made in
 * onActivate and released in onDeactivate, and facade results are handed to the main thread before
 * the list is touched.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException;
import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.postcheckout.PaymentMethod;
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview;
import at.talrerix.ts.api.core.model.shoppingcart.Actions;
import at.talrerix.ts.api.core.model.shoppingcart.BusinessUnit;
import at.talrerix.ts.api.core.model.shoppingcart.ClientNote;
import at.talrerix.ts.api.core.model.shoppingcart.DescriptiveBillingInformation;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentRequest;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse;
import at.talrerix.ts.api.core.model.shoppingcart.PaymentFavorite;
import at.talrerix.ts.api.core.model.shoppingcart.ReturnJourneyResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartReview;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.ShoppingCartCoupon;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseListPresentationModel;
import at.talrerix.ts.core.CacheElement;
import at.talrerix.ts.core.CacheManager;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.EmailValidator;
import at.talrerix.ts.core.ErrorInfo;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.disclaimer.DisclaimerFullActivity;
import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.displayables.MethodDisplayable;
import at.talrerix.ts.displayables.MoreLessButton;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader;
import at.talrerix.ts.infocards.internal.InfocardHelper;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.model.ReturnJourneyResponseParcelable;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.model.shoppingcart.PaymentFavoriteSelectable;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.passenger.model.TransportObjectsCollectionTypeAdapter;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.shoppingcart.ShoppingCartErrorHandler;
import at.talrerix.ts.shoppingcart.editing.StartShoppingCartEditingAsyncTask;
import at.talrerix.ts.shoppingcart.invoice.InvoiceActivity;
import at.talrerix.ts.shoppingcart.invoice.InvoiceData;
import at.talrerix.ts.shoppingcart.invoice.InvoiceShoppingCartExtension;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.ObservableList;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SharedUserPrefsUtility;
import at.talrerix.ts.utils.ShoppingCartHelper;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewattributes.OnEditorActionEvent;
import at.talrerix.ts.viewmodel.displayables.PaymentFavoriteMethodItemPresentationModel;
import at.talrerix.ts.viewmodel.pricedetails.PriceDetailsShower;
import at.talrerix.ts.viewmodel.shoppingcart.coupon.AddCouponPresentationModel;
import at.talrerix.ts.viewmodel.shoppingcart.coupon.CouponItemDisplayable;
import at.talrerix.ts.viewmodel.shoppingcart.coupon.CouponItemPresentationModel;
import at.talrerix.ts.viewmodel.shoppingcart.insurance.InsuranceDisplayable;
import at.talrerix.ts.viewmodel.shoppingcart.insurance.InsurancePresentationModel;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.TsWebView;
import at.talrerix.ts.views.recyclerview.ScrollParams;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;
import at.talrerix.ts.views.recyclerview.animators.FadeInAnimator;
import at.talrerix.ts.views.recyclerview.animators.LandingAnimator;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.PaymentFacadeRestClient;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.adapterview.ItemClickEvent;
import org.robobinding.widget.edittext.TextChangedEvent;
import org.robobinding.widget.view.ClickEvent;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as its own header and footer model, so the header layout and the payment form bind
 * straight to the getters below, while each list row gets its model from the item mappings set up
 * in the constructor. The inherited mDisplayedItems list is emptied with clearScreen and refilled
 * by populateScreen on each cart load.
 */
@SuppressLint("ResourceAsColor")
@PresentationModel
public class ShoppingCartPresentationModel extends BaseListPresentationModel {

    public final static String TAG = ShoppingCartPresentationModel.class.getSimpleName();

    /**
     * Resolved once, when the class is loaded, from the wording table. onInfoTextClicked opens it
     * with an ACTION_VIEW intent only while the footer is in JUST_ONE_STEP.
     */
    public static final String AGB_LINK = Wording.getString("#payment.link.tariff");
    /**
     * Owning fragment. It is handed to every item presentation model and is used to reach the
     * activity window for the keep-screen-on flag and to start the invoice and disclaimer screens.
     */
    public final ShoppingCartFragment fragment;

    /**
     * Ticket rows for the current cart, set by setTickets during populateScreen; the same objects
     * sit at the head of mDisplayedItems. The invalid-item checks, the CHECK_SHOPPING_CART scroll
     * and the wheelchair check read this list rather than the cart response.
     */
    public List<AbstractShoppingCartOrderItemDisplayable> mTickets;

    /**
     * Field-less marker rows. They are found in mDisplayedItems with indexOf, contains and remove,
     * so the same instance must be reused: the marker classes keep Object equality, so a freshly
     * created marker would not match the one already displayed.
     */
    public final PaymentAddCouponView mAddCouponView = new PaymentAddCouponView();

    public final PaymentCouponSummaryView mCouponSummaryView = new PaymentCouponSummaryView();
    public final PaymentInstallmentView mPaymentInstallmentView = new PaymentInstallmentView();
    public final PaymentDepositView mPaymentDepositView = new PaymentDepositView();
    public final PaymentHeaderView mPaymentHeaderView = new PaymentHeaderView();

    /**
     * Footer state read by the info getters. It changes through setInfoMessage, and
     * resolveInfoMessage calls that only when the resolved state differs from this one.
     */
    public InfoFooterData mCurrentInfoState = InfoFooterData.PICK_PAYMENT_METHOD;
    /**
     * Checkout readiness. resolveInfoMessage gives JUST_ONE_STEP, and so allows payment, only when
     * all three conditions are present and no earlier footer rule applies. Email checks, favorite
     * and method selection, bus events and zero-price handling add and remove entries.
     */
    public final EnumSet<FulfilledPaymentConditions> mPaymentConditionsFulfilled =
        EnumSet.noneOf(FulfilledPaymentConditions.class);
    /**
     * Read only by sendPaymentInfo, and there only when isOverFavoritePaymentLimit reports true.
     */
    public boolean mCvcConfirmed = false;


    /**
     * Set from the logged-in user by resolveUserData. It drives getB2bUserVisibility and
     * getNonB2bUserVisibility, which always return opposite values.
     */
    public boolean isLoggedInB2bUser = false;

    /**
     * Starts true for B2B users and becomes true for other users once onTextChanged sees non-empty
     * text. While it is true, getEmailInvalidVisibility shows the error whenever EMAIL_VALID is
     * missing.
     */
    public boolean hasEnteredEmail = UserHelper.isB2BUser();

    /**
     * Last cart returned by the server. onShoppingcartReceived replaces it, and the review
     * callback patches it in place with reviewed items, prices and methods. Many methods below
     * dereference it without a null check, so they must run only after a cart has arrived.
     */
    public ShoppingCartResponse shoppingCartResponse;

    /**
     * Resolved payment method rows in server order. setPaymentMethods adds each one once, checked
     * with contains. The rows in mDisplayedItems are the subset that the expand and collapse
     * methods add and remove.
     */
    public final List<ExpandableMethodData> mMethods = new ArrayList<>();
    /**
     * Non-expired favorites wrapped by setFavorites. populatePaymentFavorites selects the element
     * at index 0 by default.
     */
    public final List<PaymentFavoriteSelectable> mPaymentFavorites = new ArrayList<>();
    /**
     * Current choice of a listed payment method. expandPaymentMethod clears
     * mSelectedPaymentFavorite when a method is chosen, and a PAYMENT_METHOD_VALIDATED event
     * clears this field when a favorite is set, so in those paths only one of the two stays
     * non-null.
     */
    public ExpandableMethodData mSelectedPaymentMethod;
    public PaymentFavoriteSelectable mSelectedPaymentFavorite;

    /**
     * Placeholders until populateScreen formats real amounts with Locale.GERMAN, which uses a
     * decimal comma: a total of 12.5 becomes "&euro; 12,50".
     */
    public Spanned mDisplayedTotalPrice = HtmlUtils.fromHtml("&euro; 0,00");
    public Spanned mDisplayedTotalInstallmentsPrice = HtmlUtils.fromHtml("&euro; 0,00");
    public Spanned mDisplayedDepositAmount = HtmlUtils.fromHtml("&euro; 0,00");

    /**
     * True while the getReviewedItems request from reviewShoppingCart is outstanding. It swaps the
     * business unit spinner for a loading indicator and blocks onTotalPriceClick.
     */
    public boolean reviewPending;

    /**
     * Holds a color resource id, not a resolved color. checkIfEmailValid switches it between the
     * normal line color and the error color.
     */
    public int emailUnderlineColor = at.ivb.tickets.R.color.inputfield_line;
    public int infoVisibility = View.VISIBLE;

    /**
     * Customer email sent with the pay request; sendPaymentInfo trims it first. resolveUserData
     * fills it for logged-in users.
     */
    public String mEmail = "";
    /**
     * Second address, sent as the traveler email. onEmailTravelerTextChanged validates it only for
     * logged-in B2B users.
     */
    public String emailTraveler = "";
    public boolean mEmailFocus = false;

    public int mPaymentTitleVisible = View.VISIBLE;

    // used for displaying the order undone info bubble
    public int visibilityInfoBubble = View.GONE;

    /**
     * Server-side change stamp of the cart, taken from each load and review. It is sent with
     * delete and pay requests.
     */
    public DateTime lastChangeDate;
    /**
     * Set from a successful pay response. Once it is non-empty, initWCCreditCardPayment stops
     * starting new payment inits.
     */
    public String mOrderBookingCode = null;

    public PaymentSummaryView mPaymentSummaryView = new PaymentSummaryView();

    /**
     * Tri-state flags passed to getShoppingCartItems. onBundleChanged sets one of them to true.
     * Their reset value is null, not false; they are reset after each received cart and whenever
     * loadShoppingCart runs without tid and pId.
     */
    public Boolean reloadShoppingCartWithError;
    public Boolean reloadShoppingCartWithCancel;
    /**
     * Values copied from the returning bundle and passed to getShoppingCartItems. A received cart
     * clears tid and brand, while pId and rId keep their last values.
     */
    public String tid;
    public String pId;
    public String rId;
    public String brand;
    /**
     * Payment id from an init response and the method it belongs to. Favorite pay requests send
     * this method name, or CREDITCARD when it is null, together with this id.
     */
    public String mPaymentId;
    public PaymentMethod paymentMethod;

    /**
     * Shared rotation animation, taken from the cache in the constructor.
     */
    public Animation loadingAnimation;

    /**
     * Bus subscriptions made in onActivate. onDeactivate unsubscribes each one and sets it to
     * null, so a later activation starts fresh.
     */
    public Subscription mSharedDataSubscription;
    public Subscription mBackSubscription;
    public Subscription mShoppingCartSubscription;

    /**
     * Holds only true or null, because onNewsletterCheckedChanged maps an unchecked box to null.
     * It is passed unchanged to the pay request.
     */
    public Boolean mRequestNewsletter = null;

    /**
     * When set, the next onActivate skips all reloading and subscribing and only clears this flag.
     */
    public boolean ignoreNextOnActivateRequest = false;

	/**
	 * Message of the order-undone info bubble, set by the delayed task in populateScreen.
	 */
	public Spanned messageText;

    /**
     * Set by a confirm action on an API warning bubble, after which resolveInfoMessage stops
     * reporting CONFIRM_WARNING. populateScreen resets it on each rebuild, so a reloaded cart asks
     * again.
     */
    public boolean apiWarningBubbleConfirmed;
    /**
     * Spinner position of the chosen business unit. Position 0 is the selection hint and position
     * n maps to getBusinessUnits().get(n - 1).
     */
    public int selectedBusinessUnit = 0;
    /**
     * onActivate resets it to false. While it is true, populatePaymentFavorites removes both
     * payment conditions instead of selecting the first favorite.
     */
    public boolean userHasExplicitlyChosenNonFavoritePaymentMethod;
    /**
     * Invoice details added to every pay request when non-null. setInvoiceData also refreshes the
     * invoice visibility properties.
     */
    public InvoiceData invoiceData;

    /**
     * Conversion button throttle: the flag marks a click in progress, and the runnable posted on
     * clickThrottleHandler clears it again.
     */
    public AtomicBoolean hasClickedConversionButton = new AtomicBoolean(false);

    public Handler clickThrottleHandler = new Handler();
    public Runnable reenableConversionButtonClick = new Runnable() {
        @Override
        public void run() {
            hasClickedConversionButton.set(false);
        }
    };

    /**
     * Shared toggle under the payment method rows. Its state is set to MORE when the rows are
     * collapsed and to LESS when they are expanded.
     */
    public final MoreLessButton moreLessButton =
        MoreLessButton.newInstanceWithLess("#payment.methods.more", "#payment.methods.less",
            new MoreLessButton.ClickHandlerWithLess() {
                @Override
                public void onMoreClicked() {
                    expandPaymentMethodSection();
                }

                @Override
                public void onLessClicked() {
                    collapsePaymentMethodSection();
                }
            });

    /**
     * Warning bubbles per order item. addWarning skips a bubble the item already has.
     * removeWarning needs the item to have an entry, which displayWarningBubbleForItem creates
     * before the bubble can be clicked.
     */
    public final Map<ShoppingCartOrderItem, List<Displayable>> warnings = new HashMap<>();

    /**
     * Ids with a delete request in flight. While the list is non-empty, warning bubble clicks are
     * ignored. onCreate clears it unless state is being restored.
     */
    public final List<String> shoppingCartPendingDeletedItemIds = new ArrayList<>();

    /**
     * Favorite number of the most recent WC init. The init callback applies its result only when
     * this still equals the number it was started for, so a response for an earlier selection is
     * dropped.
     */
    public volatile String currentFavoriteNumber;

	/**
	 * Parental consent dialog. It is kept so a second dialog is not opened while one shows, and so
	 * onDeactivate can dismiss it.
	 */
	public DialogHelper dialogHelper;

    /**
     * Loads the rotation animation and registers the layout for each kind of row. Rows whose model
     * is created per item use factory methods found by name. The summary, installment, deposit,
     * coupon summary and header markers bind to this model. Payment method row mappings come from
     * ExpandableMethodData.mapMethods.
     */
    public ShoppingCartPresentationModel(ShoppingCartFragment fragment) {
        this.fragment = fragment;

        // The animation is cached under its resource id, so later instances reuse the same
        // Animation object instead of loading it again.
        this.loadingAnimation = (Animation) CacheManager.getCacheData(at.ivb.tickets.R.anim.rotation);
        if (this.loadingAnimation == null) {
            this.loadingAnimation = AnimationUtils.loadAnimation(getContext(), at.ivb.tickets.R.anim.rotation);
            CacheManager.storeInCache(at.ivb.tickets.R.anim.rotation, new CacheElement<>(loadingAnimation));
        }

        // getMethod looks the factories up by name, so each name must match a public no-argument
        // method below. If a lookup fails, the exception is only printed, and the mappings after
        // it in this block are not registered.
        try {
            addItemMapping(
                    new TsRecyclerAdapter.ItemViewModelMapping(ShoppingCartOrderItemDisplayable.class,
                            this.getClass().getMethod("createItemPresentationModel"), this,
                            at.ivb.tickets.R.layout.shopping_cart_ticket_item));
            addItemMapping(
                    new TsRecyclerAdapter.ItemViewModelMapping(ShoppingCartConnectionlessOrderItemDisplayable.class,
                            this.getClass().getMethod("createConnectionlessItemPresentationModel"), this,
                            at.ivb.tickets.R.layout.shopping_cart_connectionless_ticket_item));
            addItemMapping(
                    new TsRecyclerAdapter.ItemViewModelMapping(ShoppingCartServiceCouponOrderItemDisplayable.class,
                            this.getClass().getMethod("createServiceCouponOrderItemPresentationModel"),
                            this, at.ivb.tickets.R.layout.shopping_cart_service_coupon_order_item));
            addItemMapping(
                    new TsRecyclerAdapter.ItemViewModelMapping(PaymentFavoriteSelectable.class,
                            this.getClass().getMethod("createPaymentFavoritePresentationModel"), this,
                            at.ivb.tickets.R.layout.displayable_method));
            addItemMapping(
                    new TsRecyclerAdapter.ItemViewModelMapping(ShoppingCartRouteOrderItemDisplayable.class,
                            this.getClass().getMethod("createRouteItemPresentationModel"), this,
                            at.ivb.tickets.R.layout.shopping_cart_ticket_item));
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(CouponItemDisplayable.class,
                    this.getClass().getMethod("createCouponItemPresentationModel"), this,
                    at.ivb.tickets.R.layout.shopping_cart_coupon));
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(PaymentAddCouponView.class,
                    this.getClass().getMethod("createAddCouponPresentationModel"), this,
                    at.ivb.tickets.R.layout.shopping_cart_add_coupon));
            
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(InsuranceDisplayable.class,
                    this.getClass().getMethod("createInsuranceItemPresentationModel"), this,
                    at.ivb.tickets.R.layout.shopping_cart_insurance));

        } catch (NoSuchMethodException exc) {
            exc.printStackTrace();
        }

        // These rows have no factory: the layout binds to this model itself, so the price summary,
        // for example, reads getTotalPrice.
        addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(PaymentSummaryView.class, this,
                at.ivb.tickets.R.layout.shopping_cart_price_summary));

        addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(PaymentInstallmentView.class, this,
                at.ivb.tickets.R.layout.shopping_cart_payment_installment_total));
        
        addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(PaymentDepositView.class, this,
                at.ivb.tickets.R.layout.shopping_cart_payment_deposit));
        
        addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(PaymentCouponSummaryView.class, this,
                at.ivb.tickets.R.layout.shopping_cart_price_minus_coupons_summary));

        addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(PaymentHeaderView.class, this,
                at.ivb.tickets.R.layout.shopping_cart_payment_header));


        ExpandableMethodData.mapMethods(this, mItemMappings);
    }

    public void confirmedCvc(boolean cvcConfirmed) {
        this.mCvcConfirmed = cvcConfirmed;
    }

    public void setPaymentId(String paymentId, PaymentMethod paymentMethod){
        this.mPaymentId = paymentId;
        this.paymentMethod = paymentMethod;
    }

    /**
     * Maps the spinner position to a unit. With three units, position 3 returns get(2) and
     * position 4 returns null. Position 0 returns null before the cart is touched, but any
     * positive position needs a loaded cart.
     */
    public BusinessUnit getSelectedBusinessUnit() {
        if (selectedBusinessUnit <= 0)
            return null;

        if( shoppingCartResponse.getBusinessUnits().size() >= selectedBusinessUnit)
            return shoppingCartResponse.getBusinessUnits().get(selectedBusinessUnit-1);
        else
            return null;
    }



    /**
     * Conditions for checkout; resolveInfoMessage requires all of them for JUST_ONE_STEP.
     */
    public enum FulfilledPaymentConditions {
        EMAIL_VALID,
        PAYMENT_METHOD_SELECTED,
        PAYMENT_DATA_VALID
    }

    /**
     * Markers for fixed rows. Each class is mapped to its own layout in the constructor, and the
     * position of its single instance in mDisplayedItems decides where the row appears.
     */
    public static class PaymentSummaryView implements Displayable {
    }

    public static class PaymentInstallmentView implements Displayable {
    }
    
    public static class PaymentDepositView implements Displayable {
    }

    public static class PaymentCouponSummaryView implements Displayable {
    }

    public static class PaymentAddCouponView implements Displayable {
    }

    public static class PaymentHeaderView implements Displayable {
    }

    public List<PaymentFavoriteSelectable> getPaymentFavorites() {
        return mPaymentFavorites;
    }


    /**
     * Factories named in the constructor's getMethod calls. Each call yields a new item model that
     * shares this parent and the fragment. Renaming one breaks that lookup.
     */
    public ShoppingCartItemPresentationModel createItemPresentationModel() {
        return new ShoppingCartItemPresentationModel(this, fragment);
    }

    public ShoppingCartConnectionlessItemPresentationModel createConnectionlessItemPresentationModel() {
        return new ShoppingCartConnectionlessItemPresentationModel(this, fragment);
    }

    public ShoppingCartServiceCouponItemPresentationModel createServiceCouponOrderItemPresentationModel() {
        return new ShoppingCartServiceCouponItemPresentationModel(this, fragment);
    }

    public ShoppingCartRouteItemPresentationModel createRouteItemPresentationModel() {
        return new ShoppingCartRouteItemPresentationModel(this, fragment);
    }

    public PaymentFavoriteMethodItemPresentationModel createPaymentFavoritePresentationModel() {
        return new PaymentFavoriteMethodItemPresentationModel(this);
    }

    public CouponItemPresentationModel createCouponItemPresentationModel() {
        return new CouponItemPresentationModel(this);
    }


    public AddCouponPresentationModel createAddCouponPresentationModel() {
        return new AddCouponPresentationModel(this);
    }


    public InsurancePresentationModel createInsuranceItemPresentationModel() {
        return new InsurancePresentationModel(this);
    }

    /**
     * Handles the bundle a returning flow delivers. Any non-null bundle sets a reload flag:
     * reloadShoppingCartWithError when it carries an ERROR exception, which is also shown, and
     * reloadShoppingCartWithCancel otherwise. The transaction values are copied for the next
     * loadShoppingCart.
     */
    @Override
    public void onBundleChanged(Object object) {
        super.onBundleChanged(object);
        // The object must be a Bundle or null; the cast throws for anything else.
        Bundle bundle = (Bundle) object;
        L.warn(TAG, "Handling new bundle");
        if (bundle != null) {
            // A PICK_PAYMENT_METHOD request collapses the current method or favorite so the user
            // chooses again.
            if (bundle.getBoolean("PICK_PAYMENT_METHOD", false)) {
                if (mSelectedPaymentMethod != null || mSelectedPaymentFavorite != null) {
                    collapsePaymentMethod();
                }
            }

            TsException paymentException = (TsException) bundle.getSerializable("ERROR");
            if (paymentException != null) {
                // Inform user of error that just occurred!
                ErrorManager.showReport(paymentException, null);
                reloadShoppingCartWithError = true;
            } else {
                reloadShoppingCartWithCancel = true;
            }

            // getString gives null for a missing key, so a bundle without these keys clears values
            // left by an earlier bundle.
            tid = bundle.getString("SHOPPINGCART_TID");
            pId = bundle.getString("SHOPPINGCART_PID");
            rId = bundle.getString("SHOPPINGCART_RID");
            brand = bundle.getString("SHOPPINGCART_BRAND");
        }
    }

    @Override
    public void onCreate(boolean isSavedInstanceState) {
        super.onCreate(isSavedInstanceState);
        // A fresh creation forgets pending deletions; a restored instance keeps them.
        if (!isSavedInstanceState) {
            shoppingCartPendingDeletedItemIds.clear();
        }
    }

    /**
     * On each activation, reloads the cart and subscribes to the buses again, unless
     * ignoreNextOnActivateRequest is set; in that case the flag is consumed instead.
     */
    @Override
    public void onActivate(boolean isSavedInstanceState) {
        super.onActivate(isSavedInstanceState);
        if(ignoreNextOnActivateRequest) {
            ignoreNextOnActivateRequest=false;
        } else {
            userHasExplicitlyChosenNonFavoritePaymentMethod=false;

            // && binds tighter than ||, so the block runs on a fresh start with no tickets, and
            // otherwise when validateSession(true) returns true. In the first case validateSession
            // is not called at all.
            if (Utils.isNullOrEmpty(mTickets) && !isSavedInstanceState || validateSession(true)) {
                subscribeToSharedDataEvents();
                subscribeToShoppingCartBusEvents();
                subscribeToBackButtonEvents();
                setItemAnimator(new FadeInAnimator());

                // BLOCK_SHOPPING_CART_CALL skips only the cart request; the subscriptions and the
                // animator above are still set.
                if (getBundle() == null || !getBundle()
                        .getBoolean("BLOCK_SHOPPING_CART_CALL")) {
                    loadShoppingCartContent();
                }

                InfocardHelper.removeRfInfocardIfNeeded();
            }
        }
    }

    /**
     * Only BACK events act, and they send the user home; other event types are ignored.
     */
    public final void subscribeToBackButtonEvents() {
        mBackSubscription = BlockingBackPressedBus.getInstance().toObserverable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<NavigationEvent>() {
                @Override
                public void call(NavigationEvent navigationEvent) {
                    L.debug(TAG, "BACK BUTTON");
                    if (navigationEvent.getEventType() == NavigationEvent.NavigationEventType.BACK) {
                        NavigationBus.getInstance().navigateHome();
                    }
                }
            }, RxUtils.stdErrorHandler);
    }

    /**
     * Handles cart events on the main thread. Events that arrive before both the list and a cart
     * exist are logged and dropped.
     */
    public void subscribeToShoppingCartBusEvents() {
        mShoppingCartSubscription =
            ShoppingCartBus.getInstance().toObserverable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShoppingCartBus.ShoppingCartEvent>() {
                    @Override
                    public void call(ShoppingCartBus.ShoppingCartEvent event) {
                        if (mDisplayedItems != null && shoppingCartResponse != null) {
                            switch (event.eventType) {
                                // The delete request starts first; the row is then marked as
                                // deleting and redrawn. A successful delete reloads the whole
                                // cart.
                                case TICKET_REMOVED:
                                    L.warn(TAG, "Recived removal event: " + this + " for ticket "
                                                    + event.ticket.getShoppingCartOrderItem().getId());
                                    deleteShoppingCartItem(event.ticket.getShoppingCartOrderItem().getId());
                                    event.ticket.getShoppingCartOrderItem().deleting = true;
                                    mDisplayedItems.changed(event.ticket);
                                    break;
                                // Acts only when mSelectedPaymentMethod is already non-null. It is
                                // then replaced by the event's method, which is expanded and given
                                // its footer message, and the list scrolls to it after 600 ms.
                                case METHOD_SELECTED:
                                    setItemAnimator(new LandingAnimator());
                                    if (mSelectedPaymentMethod != null) {
                                        mSelectedPaymentMethod = event.paymentMethod;
                                        L.warn(TAG, "Received method selected in " + this);
                                        expandPaymentMethod(event.paymentMethod);
                                        resolveInfoMessage(event.paymentMethod);
                                        ScrollParams scroll = ScrollParams.scroll();
                                        scroll.toElement(mSelectedPaymentMethod.model);
                                        scroll.startDelay(600);
                                        scroll.snapTo(-1);
                                        ShoppingCartPresentationModel.this.setScroll(scroll);
                                    }
                                    break;
                                case METHOD_DESELECTED:
                                    L.warn(TAG, "Received method deselected in " + this);
                                    collapsePaymentMethod();
                                    resolveInfoMessage();
                                    break;
                                // Validation marks both the method and data conditions as met.
                                // When a favorite is selected, the method field is dropped, so
                                // sendPaymentInfo pays through the favorite.
                                case PAYMENT_METHOD_VALIDATED:
                                    mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.PAYMENT_METHOD_SELECTED);
                                    mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.PAYMENT_DATA_VALID);
                                    if( mSelectedPaymentFavorite != null )
                                    {
                                        //need to reset the global pm as we already have a favourite
                                        mSelectedPaymentMethod = null;
                                    }
                                    resolveInfoMessage();
                                    break;
                                // SHOW_ERROR events must carry a bundle; an ERROR entry in it is
                                // shown as a report.
                                case SHOW_ERROR:
                                    TsException paymentException = (TsException) event.bundle.getSerializable("ERROR");
                                    if (paymentException != null) {
                                        // Inform user of error that just occurred!
                                        ErrorManager.showReport(paymentException, null);
                                    }
                                    break;
                            }
                        } else {
                            L.error(TAG,"!!! CHeck this !!!");
                        }
                    }
                }, RxUtils.stdErrorHandler);
    }

    /**
     * Hides every method row behind the more button, but only when favorites exist. Without
     * favorites the methods stay listed and the button state is left as it is.
     */
    public final void collapsePaymentMethodSection() {
        if (mPaymentFavorites.size() > 0) {
            for (ExpandableMethodData methodData : mMethods) {
                mDisplayedItems.remove(methodData.model);
            }

            moreLessButton.setState(MoreLessButton.State.MORE);
        }
    }

    /**
     * Inserts each missing method row before moreLessButton, keeping mMethods order, and clears
     * the method selection so the user picks again.
     */
    public final void expandPaymentMethodSection() {
        if (mMethods.size() > 0) {
            for (ExpandableMethodData methodData : mMethods) {
                if (mDisplayedItems.indexOf(methodData.model) == -1) {
                    mDisplayedItems.addBefore(methodData.model, moreLessButton);
                }
            }
            mSelectedPaymentMethod = null;
            moreLessButton.setState(MoreLessButton.State.LESS);
        }
    }

    /**
     * Builds the click action of a favorite row. Clicking the favorite that is already selected
     * does nothing. Otherwise the previous favorite is deselected and its body collapsed before
     * the new one is applied.
     */
    public final Action0 setFavoriteAction(final PaymentFavoriteSelectable selectable) {
        return new Action0() {

            @Override
            public void call() {

                if (selectable.equals(mSelectedPaymentFavorite)) return;

                if(mSelectedPaymentFavorite != null){
                    if(mSelectedPaymentFavorite.bodyExpanded) mSelectedPaymentFavorite.setBodyExpanded(false);
                    mSelectedPaymentFavorite.setSelected(false);
                }

                // if payment is over the limit, only show the selected favorite
                // and hide the other payment methods behind a more button
                if (isOverFavoritePaymentLimit()) {
                    Iterator<Displayable> iterator = mDisplayedItems.iterator();
                    while (iterator.hasNext()) {
                        Displayable displayable = iterator.next();
                        if (displayable instanceof MethodDisplayable || displayable instanceof ExpandableMethodData) {
                            iterator.remove();
                        }
                        if(displayable instanceof MoreLessButton) {
                            iterator.remove();
                        }
                    }
                    for (ExpandableMethodData methodData : mMethods) {
                        mDisplayedItems.remove(methodData.model);
                    }
                    PaymentFavoriteSelectable replacement = new PaymentFavoriteSelectable(selectable.getFavorite());
                    replacement.setSelected(true);
                    replacement.setAmount(shoppingCartResponse.getPrice().getTotal());
                    replacement.setBodyExpanded(true);
                    mSelectedPaymentFavorite = replacement;
                    mDisplayedItems.add(replacement);
                    mDisplayedItems.add(getAlternativeMoreButton());
                } else {
                    // With no limit reached, the clicked row itself becomes the selection.
                    selectable.setSelected(true);
                    // For a WC favorite the init request starts here, but its callback is
                    // delivered later through the main-thread scheduler. The CREDITCARD method and
                    // null id set just below are therefore overwritten by CREDITCARD_WC and the
                    // returned id. When no init is sent, for example once a booking code exists,
                    // they stay as set below.
                    if (selectable.getFavorite().getPaymentMethod() == PaymentMethod.CREDITCARD_WC) {
                        initWCCreditCardPayment(selectable.getFavorite().getFavoriteNumber());
                    }

                    // in case we have a credit-card-one-click favorite
                    paymentMethod = PaymentMethod.CREDITCARD;
                    mPaymentId = null;

                    // set selected favorite
                    mSelectedPaymentFavorite = selectable;
                }
            }
        };
    }

    /**
     * Creates a separate more button without a less state, used when the list is limited to the
     * chosen favorite. Its click puts back every favorite unselected, clears both payment
     * conditions and both selections, refreshes the footer and expands the method rows.
     */
    public final MoreLessButton getAlternativeMoreButton() {
        return MoreLessButton
            .newInstanceWithoutLess("#payment.methods.more", new MoreLessButton.ClickHandlerWithoutLess() {
                @Override
                public void onMoreClicked() {
                    /* remove moreLessButton, expandable method data, add favorites */
                    Iterator<Displayable> iterator1 = mDisplayedItems.iterator();
                    while (iterator1.hasNext()) {
                        Displayable displayable = iterator1.next();
                        if (displayable instanceof ExpandableMethodData || displayable instanceof MoreLessButton) {
                            iterator1.remove();
                        }
                        if(displayable instanceof PaymentFavoriteSelectable) {
                            ((PaymentFavoriteSelectable) displayable).setBodyExpanded(false);
                            iterator1.remove();
                        }
                    }

                    // Favorites are appended at the end of the list, after the rows removed above.
                    mDisplayedItems.addAll(mPaymentFavorites);

                    mPaymentConditionsFulfilled.remove(FulfilledPaymentConditions.PAYMENT_METHOD_SELECTED);
                    mPaymentConditionsFulfilled.remove(FulfilledPaymentConditions.PAYMENT_DATA_VALID);

                    mSelectedPaymentFavorite = null;
                    mSelectedPaymentMethod = null;

                    resolveInfoMessage();

                    expandPaymentMethodSection();
                }
            });
    }

    /**
     * Shows favorite rows and chooses the default one, or marks a zero-price cart as payable
     * without any method. It also decides which payment conditions hold, so the resolveInfoMessage
     * calls reflect the default choice.
     */
    public final void populatePaymentFavorites() {
        // Skipped while any item is being reviewed. The review callback rebuilds the screen, which
        // calls this method again.
        if (isReviewing(false)) {
            L.warn(TAG, "Not displaying favorites yet, as the consistence check is in progress!");
            return;
        }

        //adapt the block below to account for B2B credit card payments
        if( UserHelper.isB2BUser() && getSelectedBusinessUnit() == null )
        {
            // B2B users see no favorites until a business unit is chosen; onBusinessUnitChanged
            // loads them afterwards.
            return;
        }

        if (shoppingCartResponse != null && shoppingCartResponse.getPrice() != null) {
            // A zero total needs no payment except for business card or school card users. The
            // payment title is hidden and favorites are not shown.
            if (shoppingCartResponse.getPrice().getTotal() == 0.0
                    && !UserHelper.isBusinessCardUser()
            && !UserHelper.isSchoolcardUser()) {//one-click pre-paid/corp user can place order also with total price =0
                setPaymentTitleVisibility(View.GONE);
                // Zero-price, coupon-only and NODEPOSIT carts count as method chosen and data
                // valid, so with a valid email the footer can reach JUST_ONE_STEP.
                if (shoppingCartResponse.isZeroPrice() || isCouponOnlyPayment() || isNoDeposit()) {
                    //Special handling for order with special "NODEPOSIT" method
                    mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.PAYMENT_METHOD_SELECTED);
                    mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.PAYMENT_DATA_VALID);
                }
                return;
            } else if (mSelectedPaymentMethod == null && mSelectedPaymentFavorite == null) {
                //only reset if we are really resetting the complete payment
                mPaymentConditionsFulfilled.remove(FulfilledPaymentConditions.PAYMENT_METHOD_SELECTED);
                mPaymentConditionsFulfilled.remove(FulfilledPaymentConditions.PAYMENT_DATA_VALID);
            }
        }
        setPaymentTitleVisibility(View.VISIBLE);
        // Favorites are shown only when the cart allows WC or SIX credit card payment.
        if (!Utils.isNullOrEmpty(mPaymentFavorites) && shoppingCartResponse != null
                && shoppingCartResponse.getPaymentMethods() != null && (ShoppingCartHelper
                .paymentMethodContains(shoppingCartResponse.getPaymentMethods(),
                        ExpandableMethodData.CREDIT_CARD_WC.getId())
                || ShoppingCartHelper.paymentMethodContains(shoppingCartResponse.getPaymentMethods(),
                ExpandableMethodData.CREDIT_CARD_SIX.getId()))) {
            // favorites are only shown if credit card payment is allowed
            Action0 expandableAction = null;
            for (PaymentFavoriteSelectable favorite : mPaymentFavorites) {
                // Only favorites not yet in the list are added, and each gets its click action.
                // expandableAction ends up holding the action of the last one added. A favorite
                // goes before the selected method's row when a method is selected, and at the end
                // otherwise.
                if (mDisplayedItems.indexOf(favorite) == -1) {
                    // For both credit card kinds, only the first favorite starts selected; for
                    // other methods the selected flag is left as it was.
                    if (favorite.getFavorite().getPaymentMethod() == PaymentMethod.CREDITCARD_WC && !isOverFavoritePaymentLimit()) {
                        // default selection of a payment card is the first position !!!
                        favorite.selected = mPaymentFavorites.indexOf(favorite) == 0;
                    } else if (favorite.getFavorite().getPaymentMethod() == PaymentMethod.CREDITCARD) {
                        favorite.selected = mPaymentFavorites.indexOf(favorite) == 0;
                    }
                    Action0 action = setFavoriteAction(favorite);
                    favorite.onClickAction = action;
                    expandableAction = action;

                    if (mSelectedPaymentMethod != null) {
                        mDisplayedItems.addBefore(favorite, mSelectedPaymentMethod.model);
                    } else {
                        mDisplayedItems.add(favorite);
                    }
                }
            }
            if (expandableAction != null) {
                if (isOverFavoritePaymentLimit()) {
                    expandableAction.call();
                }
            }

            // Default selection, unless the user explicitly chose a listed method. DATA_VALID is
            // dropped first so the validation of an earlier choice does not carry over.
            if (mPaymentFavorites.size() > 0 && !userHasExplicitlyChosenNonFavoritePaymentMethod) {
                mPaymentConditionsFulfilled.remove(FulfilledPaymentConditions.PAYMENT_DATA_VALID);

                // When the first favorite is not yet the selection, it becomes the selection. Take
                // a valid email, no method, no business unit and nothing else pending: a WC first
                // favorite leaves the footer at the PICK_PAYMENT_METHOD that its init sets,
                // because METHOD_SELECTED is present but DATA_VALID is not. The init response then
                // adds DATA_VALID and moves the footer to JUST_ONE_STEP.
                if (mSelectedPaymentFavorite != mPaymentFavorites.get(0)) {
                    mSelectedPaymentFavorite = mPaymentFavorites.get(0);
                    if (isOverFavoritePaymentLimit()) {
                        if (mSelectedPaymentFavorite.getFavorite().getPaymentMethod() == PaymentMethod.CREDITCARD_WC) {
                            mPaymentConditionsFulfilled.remove(FulfilledPaymentConditions.PAYMENT_METHOD_SELECTED);
                            resolveInfoMessage();
                            mSelectedPaymentFavorite = null;
                        }else{
                            mSelectedPaymentFavorite.setBodyExpanded(true);
                        }
                    } else {
                        // Under the limit the favorite row stays collapsed. Favorites that are not
                        // WC count as valid at once.
                        mSelectedPaymentFavorite.setBodyExpanded(false);
                        if (mSelectedPaymentFavorite.getFavorite().getPaymentMethod() == PaymentMethod.CREDITCARD_WC) {
                            initWCCreditCardPayment(mSelectedPaymentFavorite.getFavorite().getFavoriteNumber());
                        } else {
                            mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.PAYMENT_DATA_VALID);
                        }
                    }
                    mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.PAYMENT_METHOD_SELECTED);
                    resolveInfoMessage();

                }else if(isOverFavoritePaymentLimit() == false ) {
                    // The same favorite is still selected, as after a rebuild. It is applied
                    // again, which for a WC card sends a new init.
                    mSelectedPaymentFavorite.setBodyExpanded(false);
                    if (mSelectedPaymentFavorite.getFavorite().getPaymentMethod() == PaymentMethod.CREDITCARD_WC) {
                        initWCCreditCardPayment(mSelectedPaymentFavorite.getFavorite().getFavoriteNumber());
                    } else {
                        mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.PAYMENT_DATA_VALID);
                    }
                    mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.PAYMENT_METHOD_SELECTED);
                    resolveInfoMessage();
                }else if (mSelectedPaymentFavorite.getFavorite().getPaymentMethod() == PaymentMethod.CREDITCARD_WC) {
                    //Require explicit selection of the payment card again!
                    mPaymentConditionsFulfilled.remove(FulfilledPaymentConditions.PAYMENT_METHOD_SELECTED);
                    resolveInfoMessage();
                    mSelectedPaymentFavorite = null;
                }
            } else {
                // The user chose a listed method instead, so the favorite choice does not count.
                mPaymentConditionsFulfilled.remove(FulfilledPaymentConditions.PAYMENT_DATA_VALID);
                mPaymentConditionsFulfilled.remove(FulfilledPaymentConditions.PAYMENT_METHOD_SELECTED);
            }
        } else {
            L.warn(TAG, "No favorites or CreditCard payment not allowed!");
        }
    }

    public final boolean isOverFavoritePaymentLimit() {
        return false; // credit card payment has no limit
    }

    /**
     * True when the first listed method is NODEPOSIT, in any letter case. Later entries are not
     * checked, and a missing cart gives false.
     */
    public final boolean isNoDeposit() {
        List<ShoppingCartResponse.PaymentMethod> paymentMethods =
            (shoppingCartResponse != null) ? shoppingCartResponse.getPaymentMethods() : null;

        return paymentMethods != null && paymentMethods.size() > 0 && "NODEPOSIT".equalsIgnoreCase(paymentMethods
            .get(0).getName().toUpperCase());
    }

    /**
     * True only when there is exactly one method and it is named COUPON; this needs a loaded cart.
     */
    public final boolean isCouponOnlyPayment() {
        return shoppingCartResponse.getPaymentMethods() != null && shoppingCartResponse.getPaymentMethods().size
            () == 1 && "COUPON".equalsIgnoreCase(shoppingCartResponse.getPaymentMethods().get(0).getName()
            .toUpperCase());
    }

    public boolean isReviewPending() {
        return reviewPending;
    }

    /**
     * Starts a payment init for a WC favorite, unless an order booking code already exists.
     * Meanwhile the footer is set to PICK_PAYMENT_METHOD. A matching response stores the payment
     * id and method and adds DATA_VALID.
     */
    public final void initWCCreditCardPayment(final String favoriteNumber) {

        if (mOrderBookingCode == null || mOrderBookingCode.isEmpty()) {
            setInfoMessage(InfoFooterData.PICK_PAYMENT_METHOD);
            currentFavoriteNumber = favoriteNumber;
            PaymentFacadeRestClient paymentFacade = FacadeRestClientProvider.getInstance().getPaymentFacade();
            InitPaymentRequest.InitPaymentRequestBuilder requestBuilder =
                new InitPaymentRequest.InitPaymentRequestBuilder();
            requestBuilder.setPaymentMethod(InitPaymentRequest.PaymentMethod.CREDITCARD_WC);
            requestBuilder.setFavoriteNumber(favoriteNumber);
            requestBuilder.setAmount(shoppingCartResponse.getPrice().getTotal());
            requestBuilder.setOrderId(shoppingCartResponse.getId());
            paymentFacade.init(requestBuilder.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InitPaymentResponse>() {
                    @Override
                    public void call(InitPaymentResponse initPaymentResponse) {
                        // A response for a favorite the user has since left is ignored. Example:
                        // selecting card A and then card B sends two inits. When A's response
                        // arrives, currentFavoriteNumber already holds B's number, so only B's
                        // response is applied.
                        if (currentFavoriteNumber.equals(favoriteNumber)) {
                            mPaymentId = initPaymentResponse.getPaymentId();
                            paymentMethod = PaymentMethod.CREDITCARD_WC;
                            mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.PAYMENT_DATA_VALID);
                            resolveInfoMessage();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure is only reported; no condition or stored id is changed.
                        ErrorManager.resolveAndShowReport(throwable);
                    }
                });
        }
    }

    /**
     * Switches to a listed method. Favorites are collapsed and removed from the list, every other
     * method row is removed, and so are all more/less buttons. METHOD_SELECTED is added, but
     * DATA_VALID is removed until a PAYMENT_METHOD_VALIDATED event arrives.
     */
    public final void expandPaymentMethod(ExpandableMethodData method) {

        mSelectedPaymentFavorite = null;
        mPaymentConditionsFulfilled.remove(FulfilledPaymentConditions.PAYMENT_DATA_VALID);

        for (PaymentFavoriteSelectable favorite : mPaymentFavorites) {
            favorite.setBodyExpanded(false);
            if (mDisplayedItems.indexOf(favorite) != -1) {
                int index = mDisplayedItems.indexOf(favorite);
                mDisplayedItems.remove(index);
            }
        }

        L.info(TAG, "", "EXPAND %s %s", true, method);

        for (ExpandableMethodData methodData : mMethods) {
            if (!method.model.equals(methodData.model)) {
                mDisplayedItems.remove(methodData.model);
            }
        }
        mSelectedPaymentMethod = method;
        mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.PAYMENT_METHOD_SELECTED);

        Iterator<Displayable> iterator = mDisplayedItems.iterator();
        while (iterator.hasNext()) {
            Displayable displayable = iterator.next();
            if (displayable instanceof MoreLessButton) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns from an expanded method to the full choice. The order matters:
     * populatePaymentFavorites runs while mSelectedPaymentMethod is still set, so favorites are
     * inserted before that method's row.
     */
    public final void collapsePaymentMethod() {

        mPaymentConditionsFulfilled.remove(FulfilledPaymentConditions.PAYMENT_METHOD_SELECTED);
        populatePaymentFavorites();

        if (mSelectedPaymentMethod != null && mDisplayedItems != null && mDisplayedItems.indexOf(mSelectedPaymentMethod.model) != -1) {
            L.info(TAG, "Collapsing " + mSelectedPaymentMethod);
            mSelectedPaymentMethod.model.setExpanded(false);
            boolean removing = false;

            // Puts the other methods back around the collapsed one in mMethods order. Methods
            // before it are inserted at its current index, which pushes it down; methods after it
            // are appended to the end of the list. Example: with mMethods [EPS, CC, PAYPAL] and CC
            // shown, EPS goes in just above CC and PAYPAL goes at the end.
            for (ExpandableMethodData methodData : mMethods) {
                if (methodData != mSelectedPaymentMethod) {
                    if (removing) {
                        mDisplayedItems.add(methodData.model);
                    } else {
                        mDisplayedItems.add(mDisplayedItems.indexOf(mSelectedPaymentMethod.model),
                            methodData.model);
                    }
                } else {
                    removing = true;
                }
            }
            mSelectedPaymentMethod = null;
            // A more button is added only when favorites exist, and only if no MoreLessButton is
            // listed yet.
            if (mPaymentFavorites.size() > 0 && (!Utils.isNullOrEmpty(shoppingCartResponse.getPaymentFavorites())
                || !Utils.isNullOrEmpty(shoppingCartResponse.getPaymentMethods()))) {
                // make sure to not add the more button twice
                boolean containsButton = false;
                for (Displayable displayable : mDisplayedItems) {
                    if (displayable instanceof MoreLessButton) {
                        containsButton = true;
                        break;
                    }
                }
                if (!containsButton) {
                    mDisplayedItems.add(moreLessButton);
                }
            }
        } else {
            L.info(TAG, "Collapse - no method selected or method is not displayed anymore!");
            // The selection is cleared even when its row is no longer shown.
            mSelectedPaymentMethod=null;
        }
    }





    /**
     * Undoes onActivate. It releases the bus subscriptions so events are not handled while the
     * screen is inactive, collapses the selected favorite and dismisses the consent dialog.
     */
    @Override
    public void onDeactivate() {
        super.onDeactivate();

        // The pending re-enable is cancelled and the click flag reset, so the button accepts a
        // click at once after the user returns.
        clickThrottleHandler.removeCallbacks(reenableConversionButtonClick);
        hasClickedConversionButton.set(false);

        if (mSharedDataSubscription != null) {
            mSharedDataSubscription.unsubscribe();
            mSharedDataSubscription = null;
        }

        if (mShoppingCartSubscription != null) {
            mShoppingCartSubscription.unsubscribe();
            mShoppingCartSubscription = null;
        }

        if (mBackSubscription != null) {
            mBackSubscription.unsubscribe();
            mBackSubscription = null;
        }

        if (mSelectedPaymentFavorite != null) {
            mSelectedPaymentFavorite.setBodyExpanded(false);
        }

        if(dialogHelper != null){
            dialogHelper.dismiss();
            dialogHelper = null;
        }
    }

    /**
     * Wraps each order item in the row type its data calls for: a connection gives a ticket row,
     * otherwise a route gives a route row, and otherwise a connectionless row is used. Each used
     * coupon adds a service coupon row right after its item. New wrappers are created on every
     * call.
     */
    public static List<AbstractShoppingCartOrderItemDisplayable> toDisplayableList(List<ShoppingCartOrderItem> orderItems) {

        final List<AbstractShoppingCartOrderItemDisplayable> result = new ArrayList<>();

        for (ShoppingCartOrderItem orderItem : orderItems) {
            AbstractShoppingCartOrderItemDisplayable displayable;
            if (orderItem.getConnection() != null) {
                displayable = new ShoppingCartOrderItemDisplayable(orderItem);
            } else if (orderItem.getRoute() != null) {
                displayable = new ShoppingCartRouteOrderItemDisplayable(orderItem);
            } else {
                displayable = new ShoppingCartConnectionlessOrderItemDisplayable(orderItem);
            }
            result.add(displayable);
            if (orderItem.getUsedCoupons() != null && !orderItem.getUsedCoupons().isEmpty()) {
                for (ShoppingCartCoupon coupon : orderItem.getUsedCoupons()) {
                    displayable = new ShoppingCartServiceCouponOrderItemDisplayable(orderItem, coupon);
                    result.add(displayable);
                }
            }
            // displayable refers to the last row created for the item, so only that row is flagged
            // for validation. Example: an item with two coupons yields three rows, and the second
            // coupon row is flagged; setTickets then places the item's bubble after that row.
            displayable.setShouldBeValidated(true);
        }
        return result;
    }

    /**
     * Asks the server to re-check the items it flagged for review. Every flagged item is marked as
     * reviewing, which blocks favorite population and bubble clicks through isReviewing. Only
     * flagged items whose shouldBeReviewed is true are sent.
     */
    public final void reviewShoppingCart() {
        L.info(TAG, "Starting review of shopping-cart ...");
        final List<String> reviewedOrderItemIds = new ArrayList<>(1);
        updateLastChangeDate(shoppingCartResponse.getLastChangeDate());
        for (AbstractShoppingCartOrderItemDisplayable orderItemDisplayable : toDisplayableList(
                shoppingCartResponse.getOrderItems())) {
            if (orderItemDisplayable.getShoppingCartOrderItem().isReview()) {
                if (orderItemDisplayable.shouldBeReviewed()) {
                    reviewedOrderItemIds.add(orderItemDisplayable.getShoppingCartOrderItem().getId());
                    L.info(TAG, "Adding order-item for reviewing: " + orderItemDisplayable);
                }
                orderItemDisplayable.getShoppingCartOrderItem().reviewing = true;
                mDisplayedItems.changed(orderItemDisplayable);
            }
        }

        // No request is sent when nothing needs sending, and reviewPending then stays as it was.
        if (!reviewedOrderItemIds.isEmpty()) {
            FacadeRestClientProvider.getInstance().getOrdersFacade().getReviewedItems(reviewedOrderItemIds)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Action1<ShoppingCartReview>() {
                        @Override
                        public void call(ShoppingCartReview shoppingCartReview) {
                            setReviewPending(false);

                            L.info(TAG, "Received reviewed orders: " + shoppingCartReview.getOrderItems());

                            // An empty review result means no items remain, so the user is sent
                            // home.
                            if (shoppingCartReview.getOrderItems() == null || shoppingCartReview.getOrderItems().size() == 0) {
                                L.debug(TAG, "deleteShoppingCartItem", "done, no more items left, going home now");
                                NavigationBus.getInstance().navigateHome();
                            } else {

                                updateLastChangeDate(shoppingCartReview.getLastChangeDate());
                                // For each reviewed item the current items are wrapped anew, so a
                                // replacement made for an earlier reviewed item is already visible
                                // on the next pass.
                                for (ShoppingCartOrderItem reviewedItem : shoppingCartReview.getOrderItems()) {
                                    L.info(TAG, "Searching item: " + reviewedItem.getId());
                                    final List<AbstractShoppingCartOrderItemDisplayable> orderItemDisplayables =
                                            toDisplayableList(shoppingCartResponse.getOrderItems());

                                    // Prepare order items for saving new ids
                                    List<ShoppingCartOrderItem> orderItemsToUpdate = shoppingCartResponse.getOrderItems();
                                    if(orderItemsToUpdate == null) {
                                        continue;
                                    }

                                    for (AbstractShoppingCartOrderItemDisplayable orderItemDisplayable : orderItemDisplayables) {

                                        if(orderItemDisplayable.getShoppingCartOrderItem() == null) {
                                            Throwable throwable = new Throwable("ShoppingCartOrderItem is null");
                                            ErrorLoggingManager.sendLogsToServer("", throwable.getMessage(), "", throwable, false);

                                            continue;
                                        }

                                        if(reviewedItem.getId() == null || orderItemDisplayable.getShoppingCartOrderItem().getId() == null ) {
                                            Throwable throwable = new Throwable("ShoppingCartOrderItem.id is null");
                                            ErrorLoggingManager.sendLogsToServer("", throwable.getMessage(), "", throwable, false);

                                            continue;
                                        }

                                        // The reviewing flag is cleared on every item with ids,
                                        // whether or not its id matches this reviewed item.
                                        orderItemDisplayable.getShoppingCartOrderItem().reviewing = false;
                                        mDisplayedItems.changed(orderItemDisplayable);

                                        if (reviewedItem.getId().equals(orderItemDisplayable.getShoppingCartOrderItem().getId())) {
                                            // Check if item should be validated
                                            if (!orderItemDisplayable.shouldBeReviewed()) {
                                                continue;
                                            }

                                            // the reviewed item may carry a new id
                                            L.info(TAG, "Found item: " + reviewedItem.getId());
                                            // A reviewed item that carries newId takes it as its
                                            // id and keeps the previous id in oldId.
                                            if (reviewedItem.getNewId() != null) {
                                                reviewedItem.setOldId(reviewedItem.getId());
                                                reviewedItem.setId(reviewedItem.getNewId());
                                                reviewedItem.reviewing = false;
                                            }

                                            // Remember position of the id to be replaced before the iteration!
                                            int idPositionToReplace = -1;
                                            // The position is found by the current item's id
                                            // before anything is replaced. The cart's own list
                                            // then gets the reviewed item at that spot, so later
                                            // reads of the cart see it.
                                            for (int i = 0 ; i < orderItemsToUpdate.size(); i++) {
                                                if(orderItemsToUpdate.get(i) != null && orderItemsToUpdate.get(i).getId().equals(orderItemDisplayable.getShoppingCartOrderItem().getId())) {
                                                    idPositionToReplace = i;
                                                    break;
                                                }
                                            }
                                            // Replace the old item with the reviewed one
                                            if(idPositionToReplace >= 0 && idPositionToReplace < orderItemsToUpdate.size()) {
                                                L.info(TAG, "Replacing orderItemId " + orderItemDisplayable.getShoppingCartOrderItem().getId() + " with new id:" + reviewedItem.getNewId() + " on pos " + idPositionToReplace);
                                                orderItemsToUpdate.set(idPositionToReplace, reviewedItem);
                                            }
                                        }
                                    }
                                }

                                // Review results are merged into the cart. Price, coupons (when
                                // enabled), methods and favorites are taken only when present,
                                // while zero-price, insurance and SEPA editing are overwritten
                                // every time. populateScreen then rebuilds the list from the
                                // patched cart.
                                shoppingCartResponse.setLastChangeDate(shoppingCartReview.getLastChangeDate());
                                if (shoppingCartReview.getPrice() != null) {
                                    shoppingCartResponse.setPrice(shoppingCartReview.getPrice());
                                }
                                if (shoppingCartResponse.isCouponsEnabled()) {
                                    if (shoppingCartReview.getCoupons() != null && !shoppingCartReview.getCoupons().isEmpty()) {
                                        shoppingCartResponse.setCoupons(shoppingCartReview.getCoupons());
                                    }
                                }
                                if (shoppingCartReview.getPaymentMethods() != null && shoppingCartReview.getPaymentMethods().size() > 0) {
                                    shoppingCartResponse.setPaymentMethods(shoppingCartReview.getPaymentMethods());
                                }
                                shoppingCartResponse.setIsZeroPrice(shoppingCartReview.isZeroPrice());
                                List<PaymentFavorite> newFavorites = shoppingCartReview.getPaymentFavorites();
                                if (newFavorites != null && newFavorites.size() > 0) {
                                    // New favorites also replace mPaymentFavorites before the
                                    // rebuild.
                                    setFavorites(newFavorites);
                                    shoppingCartResponse.setPaymentFavorites(newFavorites);
                                }
                                shoppingCartResponse.setInsurance(shoppingCartReview.getInsurance());

                                shoppingCartResponse.setEditSepaEnabled(shoppingCartReview.isEditSepaEnabled());
                                populateScreen();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                            // On failure the reviewing flags are cleared and the rows refreshed;
                            // the cart keeps its unreviewed data.
                            setReviewPending(false);
                            for (AbstractShoppingCartOrderItemDisplayable orderItemDisplayable : toDisplayableList(
                                    shoppingCartResponse.getOrderItems())) {
                                orderItemDisplayable.getShoppingCartOrderItem().reviewing = false;
                                orderItemDisplayable.refresh();
                            }
                        }
                    }
            );
            // reviewPending is set after subscribing. The callbacks are delivered through the
            // main-thread scheduler, so they run later and clear it afterwards.
            setReviewPending(true);
        }
    }

    public final void updateLastChangeDate(DateTime lastChangeDate) {
        L.warn(TAG, "Updating shoppingcart lastChangeDate to " + lastChangeDate);
        this.lastChangeDate = lastChangeDate;
    }

    /**
     * Besides storing the flag, announces the spinner and loading visibility so the business unit
     * area switches.
     */
    public final void setReviewPending(boolean reviewPending) {
        this.reviewPending = reviewPending;
        updateVisibilitiesForReview();
    }

    public final void updateVisibilitiesForReview() {
        getPresentationModelChangeSupport().firePropertyChange("businessUnitSpinnerVisibility");
         getPresentationModelChangeSupport().firePropertyChange("businessUnitLoadingVisibility");
    }

    /**
     * True when any ticket is in a state other than active. It drives CHECK_SHOPPING_CART and
     * blocks the conversion button.
     */
    public final boolean hasShoppingCartInvalidItem() {
        if (Utils.isNullOrEmpty(mTickets)) {
            return false;
        }
        for (AbstractShoppingCartOrderItemDisplayable orderItemDisplayable : mTickets) {
            if (orderItemDisplayable.getShoppingCartOrderItem().getState() != ShoppingCartOrderItem.State.active) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when an item's error offers a confirm action. resolveInfoMessage shows CONFIRM_WARNING
     * until such a bubble is confirmed.
     */
    public final boolean hasItemWithConfirmWarning() {
        if (mTickets != null) {
            for (AbstractShoppingCartOrderItemDisplayable orderItemDisplayable : mTickets) {
                if(orderItemDisplayable.getShoppingCartOrderItem() != null &&
                        orderItemDisplayable.getShoppingCartOrderItem().getError() != null &&
                        orderItemDisplayable.getShoppingCartOrderItem().getError().getActions() != null &&
                        orderItemDisplayable.getShoppingCartOrderItem().getError().getActions().hasAction("confirm") ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sorts the cart's own list in place by departure time at the origin, earliest first. A pair
     * in which either item lacks a connection compares as 0.
     */
    public final void sortTickets(List<ShoppingCartOrderItem> shoppingcartTickets) {
        Collections.sort(shoppingcartTickets, new Comparator<ShoppingCartOrderItem>() {

            @Override
            public int compare(ShoppingCartOrderItem orderItem1, ShoppingCartOrderItem orderItem2) {
                int result = 0;
                if (orderItem1.getConnection() != null && orderItem2.getConnection() != null) {
                    DateTime departure1 = StationInfoHelper.getDepartureDate(orderItem1.getConnection().getFrom());
                    DateTime departure2 = StationInfoHelper.getDepartureDate(orderItem2.getConnection().getFrom());
                    if (departure1.isBefore(departure2)) {
                        result = -1;
                    } else {
                        result = 1;
                    }
                }
                return result;
            }
        });
    }

    @Override
    public void onPreloadData() {
        super.onPreloadData();

        // Fills the email and the B2B flag from the logged-in user.
        resolveUserData();
    }

    @Override
    public List<Displayable> getDisplayedItems() {
        return mDisplayedItems;
    }

    @Override
    public void setDisplayedItems(List<Displayable> displayedItems) {
        super.setDisplayedItems(displayedItems);
    }

    public List<AbstractShoppingCartOrderItemDisplayable> getTickets() {
        return mTickets;
    }

    /**
     * Puts the ticket rows at the head of the list, each at its own index in tickets, so
     * populateScreen must clear the list first. Validation runs in a second pass because each
     * warning bubble it inserts shifts the rows after it; inserting bubbles during the first pass
     * would put later tickets at the wrong positions.
     */
    public void setTickets(List<AbstractShoppingCartOrderItemDisplayable> tickets) {
        if (tickets != null) {
            for (AbstractShoppingCartOrderItemDisplayable displayable : tickets) {
                // Clears any deleting mark left from an earlier delete.
                displayable.getShoppingCartOrderItem().deleting = false;
                mDisplayedItems.add(tickets.indexOf(displayable), displayable);
            }
            for (AbstractShoppingCartOrderItemDisplayable displayable : tickets) {
                if (displayable.shouldBeValidated()) {
                    validateShoppingCartItem(displayable);
                }
            }

        }
        // A null list leaves the rows untouched and makes mTickets null.
        mTickets = tickets;
    }

    /**
     * An item error takes precedence. Otherwise only the first client note is considered, and
     * createBubbleFromClientNote returns null unless it is an ITEM note with a message.
     */
    public final void validateShoppingCartItem(AbstractShoppingCartOrderItemDisplayable orderItemDisplayable) {
        L.info(TAG, "validateShoppingCartItem", "Validating ticket %s", orderItemDisplayable.getShoppingCartOrderItem().getId());
        L.warn(TAG, "validateShoppingCartItem", "state: %s", orderItemDisplayable.getShoppingCartOrderItem().getState());

        ShoppingCartOrderItem.OrderItemError error = orderItemDisplayable.getShoppingCartOrderItem().getError();

        if(error != null) {
            InfoBubble bubble = createBubble(orderItemDisplayable, error);
            displayWarningBubbleForItem(orderItemDisplayable, bubble);
        } else if (orderItemDisplayable.getShoppingCartOrderItem().getClientNotes() != null &&
                !orderItemDisplayable.getShoppingCartOrderItem().getClientNotes().isEmpty()){
            InfoBubble bubble =
                    createBubbleFromClientNote(orderItemDisplayable.getShoppingCartOrderItem().getClientNotes().get(0));
            if(bubble != null){
                displayWarningBubbleForItem(orderItemDisplayable, bubble);
            }
        }
    }

    public final void addWarning(ShoppingCartOrderItem item, InfoBubble warning) {
        if (warnings.get(item) == null) {
            warnings.put(item, new ArrayList<Displayable>());
        }
        if(!warnings.get(item).contains(warning)) {
            warnings.get(item).add(warning);
        }
    }

    public final void removeWarning(ShoppingCartOrderItem item, InfoBubble warning) {
        if(warning != null) {
            warnings.get(item).remove(warning);
        }
    }

    /**
     * Records the bubble and inserts it directly under its row. If the row is not in the list,
     * indexOf gives -1 and the bubble lands at position 0.
     */
    public final void displayWarningBubbleForItem(AbstractShoppingCartOrderItemDisplayable orderItemDisplayable, InfoBubble bubble) {

        addWarning(orderItemDisplayable.getShoppingCartOrderItem(), bubble);

        mDisplayedItems.add(mDisplayedItems.indexOf(orderItemDisplayable) + 1, bubble);
    }

    /**
     * Builds the warning bubble for an item error together with its click handler. When the error
     * carries API actions, the first two labels become the buttons and the clicked index picks the
     * action. Otherwise there is a delete button and, for active items only, an OK button that
     * closes the bubble.
     */
    public final InfoBubble createBubble(final AbstractShoppingCartOrderItemDisplayable orderItemDisplayable, final ShoppingCartOrderItem.OrderItemError error) {
        final InfoBubble warningBubble = new InfoBubble();
        warningBubble.arrowTopMarginLeft = 100;

        warningBubble.title = error.getTitle();
        warningBubble.message = error.getMessage() ;

        if(error.hasActions()) {
            List<Actions.Action> actions = error.getActions();
            warningBubble.buttonOneText = actions.get(0).getLabel();

            boolean hasTwoButtons = actions.size() > 1;
            warningBubble.buttonTwoVisible = hasTwoButtons;
            if (hasTwoButtons) {
                warningBubble.buttonTwoText = actions.get(1).getLabel();
            }
        } else {
            warningBubble.buttonOneText = "#payment.infobubbles.offerChanged.deleteButton";

            boolean buttonTwoVisible = orderItemDisplayable.getShoppingCartOrderItem().getState() ==
                    ShoppingCartOrderItem.State.active;
            warningBubble.buttonTwoVisible = buttonTwoVisible;
            if (buttonTwoVisible) {
                warningBubble.buttonTwoText = "#payment.infobubbles.offerChanged.okButton";
            }
        }

        // The color is resolved once, when the bubble is created.
        warningBubble.color = getColor(at.ivb.tickets.R.color.ticketshop_verspaetung_c3);
        warningBubble.onClick = new Action1<Integer>() {
            @Override
            public void call(Integer buttonOneClicked) {
                // Clicks are ignored during a review or while a delete is in flight.
                if (isReviewing(false)) {
                    L.warn(TAG, "Cannot delete item, shopping cart is in review state...");
                    return;
                }
                if (!Utils.isNullOrEmpty(shoppingCartPendingDeletedItemIds)) {
                    L.warn(TAG, "Cannot delete item, there are pending deletions in progress ...");
                    return;
                }


                if(error.hasActions()) {
                    Actions.Action action = error.getActions().get(buttonOneClicked);
                    String cmd = action.getCmd();
                    String trackingEvent = action.getTrackingEvent();

                    if (!TextUtils.isEmpty(trackingEvent)) {
                        EventTracking.fireEvent(trackingEvent);
                    }

                    // delete goes through the bus, so the TICKET_REMOVED handler deletes and
                    // reloads. accept just closes the bubble, and the change commands open the
                    // editing flow for this item. confirm closes the bubble and marks the warning
                    // as accepted, which lets the footer move past CONFIRM_WARNING. Any other
                    // command only fires its tracking event.
                    if ("delete".equals(cmd)) {
                        ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.TICKET_REMOVED, orderItemDisplayable));
                    } else if ("accept".equals(cmd)) {
                        removeWarning(orderItemDisplayable.getShoppingCartOrderItem(), warningBubble);
                        mDisplayedItems.remove(warningBubble);
                    } else if("changeConnection".equals(cmd)) {
                        StartShoppingCartEditingAsyncTask.execute(AppManager.getActivityContext(),orderItemDisplayable.getShoppingCartOrderItem(),
                                2);
                    } else if("changeOffer".equals(cmd)) {
                        StartShoppingCartEditingAsyncTask.execute(AppManager.getActivityContext(),orderItemDisplayable.getShoppingCartOrderItem(),
                                1);
                    } else if("confirm".equals(cmd)) {
                        // remove warnings, payment is processable
                        apiWarningBubbleConfirmed = true;
                        removeWarning(orderItemDisplayable.getShoppingCartOrderItem(), warningBubble);
                        mDisplayedItems.remove(warningBubble);
                        resolveInfoMessage();
                    }
                } else {
                    // Without API actions, index 0 is the delete button and any other index closes
                    // the bubble.
                    if (buttonOneClicked == 0) {
                        ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.TICKET_REMOVED,
                                orderItemDisplayable));
                    } else {
                        //just close the bubble
                        removeWarning(orderItemDisplayable.getShoppingCartOrderItem(), warningBubble);
                        mDisplayedItems.remove(warningBubble);
                    }

                }
            }
        };
        return warningBubble;

    }

    /**
     * Builds a bubble with no buttons, in the success color, from an ITEM note; the title is
     * optional. Notes in other positions, or without a message, give null.
     */
    public final InfoBubble createBubbleFromClientNote(final ClientNote clientNote) {
        if (clientNote.getMessage() != null && ClientNote.ClientNotePosition.ITEM.equals(clientNote.getPosition())) {
            final InfoBubble warningBubble = new InfoBubble();
            warningBubble.arrowTopMarginLeft = 100;

            if (clientNote.getTitle() != null && clientNote.getTitle().getValue() != null) {
                warningBubble.title = clientNote.getTitle().getValue();
            }
            warningBubble.message = clientNote.getMessage().getValue();

            warningBubble.color = getColor(at.ivb.tickets.R.color.font_general_success);

            warningBubble.buttonOneVisible = false;
            warningBubble.buttonTwoVisible = false;

            return warningBubble;
        } else {
            return null;
        }
    }


    public int getInfoVisibility() {
        return infoVisibility;
    }

    public void setInfoVisibility(int infoVisibility) {
        this.infoVisibility = infoVisibility;
    }

    public Animation getLoadingAnimation() {
        return loadingAnimation;
    }

    /**
     * Shows the cart-full text when the server disables more tickets or the cart bus reports the
     * cart as full.
     */
    public String getBuyAdditionalTicketsText() {

        final String key;
        if (isBuyAdditionalTicketsButtonDisabledFromApi() || ShoppingCartBus.isShoppingCartFull()) {
            key = "#payment.total.buttons.moreTicketsCartFull";
        } else {
            key = "#payment.total.buttons.moreTickets";
        }

        return Wording.getString(key);
    }

    /**
     * Does nothing when either condition holds, matching the text and color getters.
     */
    public void onBuyAdditionalTicketsClicked() {
        if (isBuyAdditionalTicketsButtonDisabledFromApi()) {
            return;
        }

        if (!ShoppingCartBus.isShoppingCartFull()) {
            NavigationBus.getInstance().navigate(Composition.TRAVEL_ACTIONS, new Bundle(), true);
        }
    }

    public int getBuyAdditionalTicketsTextColor() {

        if (isBuyAdditionalTicketsButtonDisabledFromApi()) {
            return DeprecationUtil.getColor(at.ivb.tickets.R.color.font_standard);
        } else if (ShoppingCartBus.isShoppingCartFull()) {
            return DeprecationUtil.getColor(at.ivb.tickets.R.color.font_standard);
        } else {
            return DeprecationUtil.getColor(at.ivb.tickets.R.color.font_link);
        }

    }

    public final boolean isBuyAdditionalTicketsButtonDisabledFromApi() {
        // the button is disabled if the back-end explicitly sends false
        return shoppingCartResponse != null && shoppingCartResponse.getMoreTicketsEnabled() != null
            && !shoppingCartResponse.getMoreTicketsEnabled();
    }

    /**
     * Shows a blocking loader, fetches the return journey and opens the connections screen with
     * it. On failure the loader is hidden and the error shown.
     */
    public void onBuyReturnTicketClicked() {

        NavigationBus.getInstance().showBlockingLoading();

        FacadeRestClientProvider.getInstance().getOrdersFacade().getReturnJourney().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ReturnJourneyResponse>() {
                @Override
                public void call(ReturnJourneyResponse returnJourneyResponse) {

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_RETURN_JOURNEY", new ReturnJourneyResponseParcelable
                        (returnJourneyResponse));
                    Composition composition = Composition.CONNECTIONS;
                    composition.setCustomTransitions(0, 0, 0);
                    NavigationBus.getInstance().navigate(composition, bundle);

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    NavigationBus.getInstance().hideBlockingLoading();
                    ErrorManager.resolveAndShowReport(throwable);
                }
            });

    }

    /**
     * Hidden while the add-coupon form is already listed; this needs mDisplayedItems to exist.
     */
    public boolean isAddCouponButtonVisible() {
        return shoppingCartResponse != null && shoppingCartResponse.isCouponsEnabled() && !mDisplayedItems.contains
            (mAddCouponView);
    }

    /**
     * Inserts the add-coupon form just above the coupon summary or, when there is no summary,
     * above the payment header. It then scrolls to the form with an offset of 50 and refreshes the
     * button visibility.
     */
    public void onAddCouponClicked() {
        if (!mDisplayedItems.contains(mAddCouponView)) {
            int index = mDisplayedItems.indexOf(mCouponSummaryView);
            if (index > -1) {
                mDisplayedItems.add(index, mAddCouponView);
            } else {
                index = mDisplayedItems.indexOf(mPaymentHeaderView);
                mDisplayedItems.add(index, mAddCouponView);
            }
            ScrollParams scroll = ScrollParams.scroll();
            scroll.toElement(mAddCouponView);
            scroll.withOffset(50);
            setScroll(scroll);
            getPresentationModelChangeSupport().firePropertyChange("addCouponButtonVisible");
        }
    }

    /**
     * Removes the form, which brings the add button back.
     */
    public void onCloseAddCouponClicked() {
        mDisplayedItems.remove(mAddCouponView);
        getPresentationModelChangeSupport().firePropertyChange("addCouponButtonVisible");
    }

    /**
     * Refreshes the cart item count before going home.
     */
    public void onGoHomeClicked() {
        ShoppingCartBus.retrieveShoppingCartItemCount(true);
        NavigationBus.getInstance().navigateHome();
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

	public String getEmailTraveler() {
		return emailTraveler;
	}

	public void setEmailTraveler(String emailTraveler) {
		this.emailTraveler = emailTraveler;
	}

    public Spanned getTotalPrice() {
        return mDisplayedTotalPrice;
    }

    public void setTotalPrice(Spanned totalPrice) {
        this.mDisplayedTotalPrice = totalPrice;
    }


    /**
     * Total after coupons as HTML text. A total of 7.5 gives "&euro; 7,50", because Locale.GERMAN
     * uses a decimal comma.
     */
    public Spanned getOpenAmountAfterCoupons() {
        if (shoppingCartResponse != null && shoppingCartResponse.getPrice() != null) {
            String text = String.format(Locale.GERMAN, "&euro; %.2f", shoppingCartResponse.getPrice().getTotal());
            return HtmlUtils.fromHtml(text);

        } else {
            return HtmlUtils.fromHtml("&euro; 0,00");
        }
    }

    public int getB2bUserVisibility() {
        return isLoggedInB2bUser ? View.VISIBLE : View.GONE;
    }

    public int getNonB2bUserVisibility() {
        return isLoggedInB2bUser ? View.GONE : View.VISIBLE;
    }

    public Spanned getLoggedUserEmailText() {
        String userEmailTextStart = Wording.getString("#payment.form.b2b.email.text.info");
        return HtmlUtils.fromHtml(userEmailTextStart + " <b>" + mEmail + "</b>");
    }

    /**
     * The business unit area is shown only when the cart lists business units.
     */
    public int getBusinessUnitVisibility() {
        return shoppingCartResponse == null || shoppingCartResponse.getBusinessUnits() == null || shoppingCartResponse.getBusinessUnits().isEmpty() ? View.GONE : View.VISIBLE;
    }

    /**
     * The loader and the spinner use the same unit test and split on reviewPending: during a
     * review only the loader shows, otherwise only the spinner.
     */
    public int getBusinessUnitLoadingVisibility() {
        return shoppingCartResponse == null || shoppingCartResponse.getBusinessUnits() == null
                || shoppingCartResponse.getBusinessUnits().isEmpty()
                || !isReviewPending()
                ? View.GONE : View.VISIBLE;
    }

    public int getBusinessUnitSpinnerVisibility() {
        return shoppingCartResponse == null || shoppingCartResponse.getBusinessUnits() == null
                || shoppingCartResponse.getBusinessUnits().isEmpty()
                || isReviewPending()
                ? View.GONE : View.VISIBLE;
    }

    public boolean isLoggedInB2bUser() {
        return isLoggedInB2bUser;
    }

    public final void setIsLoggedInB2bUser(boolean isLoggedInB2bUser) {
        this.isLoggedInB2bUser = isLoggedInB2bUser;
    }

    /**
     * All info getters read mCurrentInfoState; setInfoMessage announces only infoTitle.
     */
    public String getInfoTitle() {
        return mCurrentInfoState.getTitle();
    }

    public Spanned getInfoText() {
        return mCurrentInfoState.getText();
    }

    public int getInfoIcon() {
        return mCurrentInfoState.icon;
    }

    public int getInfoTitleColor() {


        return getColor(mCurrentInfoState.titleColor);
    }

    public int getInfoPriceBgColor() {
        return getColor(mCurrentInfoState.priceBgColor);
    }

    public Spanned getInfoPriceNote() {
        return mCurrentInfoState.getPriceMessage();
    }

    /**
     * Scrolls to whatever the current footer state asks the user to fix. States without a case
     * here do nothing.
     */
    public void onInfoClicked(ClickEvent event) {
        switch (mCurrentInfoState) {
            // Scrolls to the selected method or, when none is selected, to the first method.
            case PICK_PAYMENT_METHOD:
                if (mSelectedPaymentMethod != null || !Utils.isNullOrEmpty(mMethods)) {
                    ScrollParams scroll = ScrollParams.scroll();
                    scroll.toElement((mSelectedPaymentMethod == null ? mMethods.get(0) : mSelectedPaymentMethod).model);
                    scroll.snapTo(-1);
                    setScroll(scroll);
                }
                break;
            // Scrolls to the bottom, focuses the email field once there, and 1200 ms later scrolls
            // a further 150.
            case ENTER_EMAIL_ADDRESS:
                if (!isEmailFocus()) {
                    ScrollParams scroll = ScrollParams.scroll();
                    scroll.toBottom();
                    scroll.onScrollCompleted(new Action0() {
                        @Override
                        public void call() {
                            setEmailFocus(true);
                            RxUtils.delay(1200, new Action1<Integer>() {
                                @Override
                                public void call(Integer integer) {
                                    ScrollParams offsetScroll = ScrollParams.scroll();
                                    offsetScroll.withOffset(150);
                                    setScroll(offsetScroll);
                                }
                            });

                        }
                    });
                    setScroll(scroll);
                }
                break;
            // Scrolls to the first ticket that is not active.
            case CHECK_SHOPPING_CART:
                if (hasShoppingCartInvalidItem()) {
                    for (AbstractShoppingCartOrderItemDisplayable orderItemDisplayable : mTickets) {
                        if (orderItemDisplayable.getShoppingCartOrderItem().getState() != ShoppingCartOrderItem.State.active) {
                            ScrollParams scroll = ScrollParams.scroll();
                            scroll.toElement(orderItemDisplayable);
                            setScroll(scroll);
                            break;
                        }
                    }
                }
                break;
            // After the scroll to the selected method, its model moves to the field that is still
            // missing.
            case ENTER_BUSINESSCARD_DETAILS:
                if (mSelectedPaymentMethod != null) {
                    ScrollParams scroll = ScrollParams.scroll();
                    scroll.toElement(mSelectedPaymentMethod.model);
                    scroll.snapTo(-1);
                    scroll.onScrollCompleted(new Action0() {
                        @Override
                        public void call() {
                            mSelectedPaymentMethod.model.navigateToMissingElement();
                        }
                    });
                    setScroll(scroll);
                }
                break;
            case REMOVE_INVALID_COUPONS_FIRST:
                scrollToFirstInvalidCoupon();
                break;
        }

    }

    /**
     * Pays only from JUST_ONE_STEP with no invalid tickets. In any other state the click acts like
     * a click on the info footer.
     */
    public void onConversionButtonClicked(ClickEvent event) {

        if (mCurrentInfoState == InfoFooterData.JUST_ONE_STEP && !hasShoppingCartInvalidItem()) {
            // Each click re-arms an 800 ms timer, and only the first click since the flag was
            // cleared goes on. Example: taps at 0 ms and 300 ms send one payment, and the flag
            // clears at 1100 ms, 800 ms after the last tap.
            clickThrottleHandler.removeCallbacks(reenableConversionButtonClick);
            clickThrottleHandler.postDelayed(reenableConversionButtonClick, 800L);

            boolean hasClickedBefore = hasClickedConversionButton.getAndSet(true);

            if (!hasClickedBefore) {
                // When the cart requires parental consent, a dialog that cannot be cancelled asks
                // first, and its confirm button pays with consent. A click while that dialog is
                // open is ignored.
                boolean askForParentAgreeForAge = shoppingCartResponse != null && shoppingCartResponse.isParentalConsentRequired();

                if (askForParentAgreeForAge) {
                    if (dialogHelper != null && dialogHelper.isDialogShown()) {
                        return;
                    }
                    DialogHelper.Builder dialogBuilder =
                            new DialogHelper.Builder(AppManager.getActivityContext(), "INFO_DIALOG");

                    dialogBuilder.cancelable(false);

                    dialogBuilder.title(Wording.getString("#askForAge.dlg.title.text"));
                    dialogBuilder.message(Wording.getString("#askForAge.dlg.body.text"));

                    dialogBuilder.positiveButtonText(Wording.getString("#askForAge.dlg.button.confirm"));
                    dialogBuilder.positiveButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendPaymentInfo(true);
                        }
                    });

                    dialogBuilder.negativeButtonText(Wording.getString("#askForAge.dlg.button.cancel"));
                    dialogBuilder.checkBoxText(Wording.getString("#askForAge.dlg.field.checkbox.olderThanXYears"));
                    dialogHelper = dialogBuilder.build();
                    dialogHelper.show();
                } else {
                    // Without a consent requirement, payment goes out at once with no consent
                    // flag.
                    sendPaymentInfo(false);
                }
            }
        } else {
            onInfoClicked(event);
        }
    }

    /**
     * Looks for invalid coupons among the rows between the payment summary and the coupon summary.
     * It does nothing unless both are listed with the payment summary first.
     */
    public final void scrollToFirstInvalidCoupon() {
        int indexPayment = mDisplayedItems.indexOf(mPaymentSummaryView);
        int indexCouponPayment = mDisplayedItems.indexOf(mCouponSummaryView);
        if (0 <= indexPayment && indexPayment < mDisplayedItems.size() && indexPayment < indexCouponPayment
                && indexCouponPayment < mDisplayedItems.size()) {
            for (int i = indexPayment + 1; i < indexCouponPayment; i++) {
                Displayable displayable = mDisplayedItems.get(i);
                if (displayable instanceof CouponItemDisplayable) {
                    CouponItemDisplayable couponDisplayable = (CouponItemDisplayable) displayable;
                    ShoppingCartCoupon coupon = couponDisplayable.getCoupon();
                    if (!coupon.isRedeemable() || coupon.getCouponError() != null) {
                        ScrollParams scroll = ScrollParams.scroll();
                        scroll.toElement(displayable);
                        scroll.snapTo(0);
                        setScroll(scroll);
                    }
                }
            }
        }
    }


    /**
     * Starts payment for whatever is chosen, and the three checks are independent. A selected
     * method sends through its own model, and a favorite sends through the overload below unless
     * the cart is coupon-only. A zero total for users other than business or school card holders
     * pays with no favorite or through the coupon init.
     */
    public final void sendPaymentInfo(boolean parentConsentAvailable){
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));
        // Trimmed here, so surrounding spaces are not sent.
        mEmail = mEmail.trim();
		if (mSelectedPaymentMethod != null) {
            NavigationBus.getInstance().showBlockingLoading();
            mSelectedPaymentMethod.model
                .sendPaymentInfo(mEmail, shoppingCartResponse.getPrice(), parentConsentAvailable, emailTraveler, invoiceData);
		}

        if (mSelectedPaymentFavorite != null && !isCouponOnlyPayment()) {
            // When isOverFavoritePaymentLimit reports true, a favorite pays only after
            // confirmedCvc(true); otherwise the list scrolls to it.
            if (!isOverFavoritePaymentLimit()) {
                L.info(TAG, "Price is under limit");
                NavigationBus.getInstance().showBlockingLoading();
                sendPaymentInfo(mSelectedPaymentFavorite, mEmail, emailTraveler, parentConsentAvailable, invoiceData);
            } else if (mCvcConfirmed) {
                NavigationBus.getInstance().showBlockingLoading();
                sendPaymentInfo(mSelectedPaymentFavorite, mEmail, emailTraveler, parentConsentAvailable, invoiceData);
            } else {
                L.warn(TAG, "Price is over limit!");
                ScrollParams scroll = ScrollParams.scroll();
                scroll.toElement(mSelectedPaymentFavorite);
                scroll.snapTo(-1);
                setScroll(scroll);
            }
        }

        // The same zero-total exception as in populatePaymentFavorites: business card and school
        // card users still pay through their card.
        if(shoppingCartResponse.getPrice().getTotal() == 0.0
                && !UserHelper.isBusinessCardUser()
                && !UserHelper.isSchoolcardUser()//one-click pre-paid/corp user can place order also with total price =0
                ) {
            // Zero-price and NODEPOSIT carts are sent with no favorite. A coupon-only cart first
            // needs a coupon payment id.
            if (shoppingCartResponse.isZeroPrice() || isNoDeposit()) {
                //Special handling for order with special "NODEPOSIT" method
                // parent consent is required also in this use case
                sendPaymentInfo(null, mEmail, emailTraveler, parentConsentAvailable, invoiceData);
            } else if (isCouponOnlyPayment()) {
                startCouponOnlyPayment(parentConsentAvailable);
            }
        }
    }

    /**
     * Gets a COUPON payment id for the order and stores it with the COUPON method. It then sends
     * the pay request, whose coupon branch uses that id. This init carries no amount.
     */
    public final void startCouponOnlyPayment(final boolean parentConsentAvailable) {
        NavigationBus.getInstance().showBlockingLoading();
        try {
            PaymentFacadeRestClient paymentFacade = FacadeRestClientProvider.getInstance().getPaymentFacade();
            InitPaymentRequest.InitPaymentRequestBuilder requestBuilder =
                new InitPaymentRequest.InitPaymentRequestBuilder();
            requestBuilder.setPaymentMethod(InitPaymentRequest.PaymentMethod.COUPON);
            requestBuilder.setOrderId(shoppingCartResponse.getId());
            paymentFacade.init(requestBuilder.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InitPaymentResponse>() {
                    @Override
                    public void call(InitPaymentResponse initPaymentResponse) {
                        mPaymentId = initPaymentResponse.getPaymentId();
                        paymentMethod = PaymentMethod.COUPON;
                        sendPaymentInfo(null, mEmail, emailTraveler, parentConsentAvailable, invoiceData);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        NavigationBus.getInstance().hideBlockingLoading();
                        ErrorManager.resolveAndShowReport(throwable);
                    }
                });

        } catch (Exception e) {
            // Covers failures while building or subscribing, so the loader does not stay up.
            NavigationBus.getInstance().hideBlockingLoading();
        }
    }

    /**
     * Builds the pay request and sends it, either directly or after a payment init. Before
     * sending, it fills in the emails, change stamp, amounts, newsletter choice, billing unit,
     * consent, invoice and device ticket data.
     */
    public final void sendPaymentInfo(PaymentFavoriteSelectable selectedPaymentFavorite, String email, String emailTraveler, boolean parentalConsentAvailable, InvoiceData invoiceData) {
        NavigationBus.getInstance().showBlockingLoading();
        // Keeps the screen on until a pay response or a pay error clears the flag.
        enableKeepScreenOn();
        L.info(TAG, this.toString());
        
        ShoppingCartPayRequest payRequest = new ShoppingCartPayRequest(getShoppingCartOrderId());
        payRequest.setEmail(email);
        payRequest.setEmailTraveler(emailTraveler);

        if (selectedPaymentFavorite != null) {
            // The browser user agent for a favorite payment comes from a freshly created web view,
            // so this must run on the main thread, as Android requires for creating a WebView.
            WebView webView = new TsWebView(getContext());
            L.info(TAG, "Evlabex Pay: UserAgentString: " + webView.getSettings().getUserAgentString());


            payRequest.setPayment(new ShoppingCartPayRequest.ShoppingCartPayment());
            // The method is the one stored by the last init, or CREDITCARD when none was stored.
            payRequest.getPayment().setMethod(paymentMethod != null ? paymentMethod.name() : PaymentMethod.CREDITCARD.name());
            payRequest.getPayment().setPaymentId(mPaymentId);
            payRequest.getPayment().setFavoriteNumber(selectedPaymentFavorite.getFavorite().getFavoriteNumber());
            payRequest.setBrowser(new ShoppingCartPayRequest.WebBrowser(webView.getSettings().getUserAgentString()));
        }else{
            // Without a favorite, the request carries no payment block, except for a coupon-only
            // cart, which sends COUPON with the stored id.
            payRequest.setPayment(null);
            if (isCouponOnlyPayment()) {
                ShoppingCartPayRequest.ShoppingCartPayment couponPayment =
                    new ShoppingCartPayRequest.ShoppingCartPayment();
                couponPayment.setMethod(PaymentMethod.COUPON.name());
                couponPayment.setPaymentId(mPaymentId);
                payRequest.setPayment(couponPayment);
            }
        }

        // add last change date from user review!
        payRequest.setLastChangeDate(lastChangeDate);
        if(invoiceData != null){
            InvoiceShoppingCartExtension.addInvoiceDataToPayRequest(payRequest , invoiceData);
        }
        // scAmount is the subtotal when one exists and the total otherwise, while amount is always
        // the total. Example: a subtotal of 40.00 and a total of 30.00 send scAmount 40.00 and
        // amount 30.00.
        if (shoppingCartResponse.getPrice().hasSubTotal()) {
            payRequest.setScAmount(shoppingCartResponse.getPrice().getSubTotal());
        } else {
            payRequest.setScAmount(shoppingCartResponse.getPrice().getTotal());
        }
        payRequest.setAmount(shoppingCartResponse.getPrice().getTotal());
        payRequest.setSubscribeToNewsletter(mRequestNewsletter);
        BusinessUnit selectedBusinessUnit = getSelectedBusinessUnit();
        if (selectedBusinessUnit != null) {
            payRequest.setDescriptiveBillingInformation(new DescriptiveBillingInformation(selectedBusinessUnit.getId()));
        }

        // Consent is set only when given; otherwise the field is left unset.
        if (parentalConsentAvailable) {
            payRequest.setParentalConsentGiven(true);
        }
        prepareAutoAcquisition(payRequest);
        // if a single payment method is available and no favorite is selected, initialize the payment directly
        if (shoppingCartResponse.getPaymentMethods() != null && shoppingCartResponse.getPaymentMethods().size() == 1 && selectedPaymentFavorite == null) {
            // With exactly one cart method and no favorite, the method name is matched against
            // InitPaymentRequest.PaymentMethod, ignoring case, and on a match a payment init runs
            // before the pay request. Nothing is sent from here if no constant matches, or if the
            // cart lists several methods and no favorite is chosen.
            ShoppingCartResponse.PaymentMethod paymentMethod = shoppingCartResponse.getPaymentMethods().get(0);
            InitPaymentRequest.PaymentMethod[] enumValues = InitPaymentRequest.PaymentMethod.values();
            for (final  InitPaymentRequest.PaymentMethod initializedPaymentMethod : enumValues) {
                if (initializedPaymentMethod.name().equalsIgnoreCase(paymentMethod.getName())) {
                    // no payment field when paying with coupons only
                    if (!isCouponOnlyPayment()) {
                        payRequest.setPayment(new  ShoppingCartPayRequest.ShoppingCartPayment());
                        payRequest.getPayment().setMethod(paymentMethod.getName());
                    }
                    // valueOf takes the upper-cased name, which matches the constant found by the
                    // case-insensitive loop above.
                    doPayment(payRequest, InitPaymentRequest.PaymentMethod.valueOf(paymentMethod.getName().toUpperCase()));
                }
            }

        } else if (selectedPaymentFavorite != null) {
                // A favorite pays directly, using the payment id stored earlier.
                doPayRequest(payRequest);
        }
    }

    /**
     * Inits a payment for the whole total and writes the returned id into the request's payment
     * block before paying. The request must already have that block, as both calls in
     * sendPaymentInfo ensure.
     */
    public final void doPayment(final ShoppingCartPayRequest shoppingCartPayRequest, InitPaymentRequest.PaymentMethod paymentMethod) {
            final PaymentFacadeRestClient paymentFacade = FacadeRestClientProvider.getInstance().getPaymentFacade();
            InitPaymentRequest.InitPaymentRequestBuilder requestBuilder = new InitPaymentRequest.InitPaymentRequestBuilder();
            requestBuilder.setPaymentMethod(paymentMethod);
            requestBuilder.setAmount(shoppingCartResponse.getPrice().getTotal());
            requestBuilder.setOrderId(shoppingCartResponse.getId());
        paymentFacade.init(requestBuilder.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InitPaymentResponse>() {
                    @Override
                    public void call(InitPaymentResponse initPaymentResponse) {
                        shoppingCartPayRequest.getPayment().setPaymentId(initPaymentResponse.getPaymentId());
                            doPayRequest(shoppingCartPayRequest);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An init failure hides the loader and shows the error without sending the
                        // pay request.
                        NavigationBus.getInstance().hideBlockingLoading();
                        ErrorManager.resolveAndShowReport(throwable);
                    }
                });
        }

    /**
     * Sends the pay request. On success the request is stored in shared data as sixPayRequest
     * before the response is handled. On failure the loader and the keep-screen-on flag are
     * cleared and the error is shown.
     */
    public final void doPayRequest(final ShoppingCartPayRequest payRequest) {
        FacadeRestClientProvider.getInstance().getPaymentFacade().pay(payRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
            new Action1<ShoppingCartPayResponse>() {
                @Override
                public void call(ShoppingCartPayResponse shoppingCartPayResponse) {
                    SharedDataBus.getInstance().getSharedData().sixPayRequest = payRequest;
                    onPayRequestSuccess(shoppingCartPayResponse);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    NavigationBus.getInstance().hideBlockingLoading();
                    disableKeepScreenOn();
                    ErrorManager.resolveAndShowReport(throwable);
                }
            });
    }

        /**
         * Stores the booking code, which stops further WC inits, and hands the response to shared
         * data. A redirect URL leads to the _3DS screen with that URL; without one, the flow goes
         * straight to post-checkout.
         */
        public final void onPayRequestSuccess(final ShoppingCartPayResponse shoppingCartPayResponse) {
        mOrderBookingCode = shoppingCartPayResponse.getOrderBookingCode();
        NavigationBus.getInstance().hideBlockingLoading();
        disableKeepScreenOn();
        L.info(TAG, "Got response:" + shoppingCartPayResponse);
        SharedDataBus.getInstance().setPaymentOrder(shoppingCartPayResponse);
        if (Utils.isNullOrEmpty(shoppingCartPayResponse.getRedirectUrl())) {
            NavigationBus.getInstance().navigate(Composition.POSTCHECKOUT);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("URL", shoppingCartPayResponse.getRedirectUrl());
            NavigationBus.getInstance().navigate(Composition._3DS, bundle);
        }
    }

    /**
     * Both keep-screen-on helpers do nothing when the fragment is no longer attached to an
     * activity.
     */
    public void enableKeepScreenOn() {
        if (fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void disableKeepScreenOn() {
        if (fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    /**
     * Opens the tariff link only in JUST_ONE_STEP.
     */
    public void onInfoTextClicked(ClickEvent event) {
        if(mCurrentInfoState == InfoFooterData.JUST_ONE_STEP) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AGB_LINK));
            AppManager.getActivityContext().startActivity(intent);
        }
    }

    public List<ExpandableMethodData> getPaymentMethods() {
        return mMethods;
    }

    /**
     * Removes only the method rows; favorites and buttons are handled by removePaymentFavorites
     * and removeMoreLessButton.
     */
    public final void removePaymentMethods() {
        Iterator<Displayable> iterator = mDisplayedItems.iterator();
        while (iterator.hasNext()) {
            Displayable displayable = iterator.next();
            if (displayable instanceof PaymentMethodPresentationModel) {
                iterator.remove();
            }


        }
    }

    /**
     * Removes the favorite rows together with any more/less button.
     */
    public final void removePaymentFavorites() {
        Iterator<Displayable> iterator = mDisplayedItems.iterator();
        while (iterator.hasNext()) {
            Displayable displayable = iterator.next();
            if (displayable instanceof PaymentFavoriteSelectable) {
                iterator.remove();
            }
            if(displayable instanceof MoreLessButton) {
                iterator.remove();
            }
        }
    }

    public final void removeMoreLessButton() {
        Iterator<Displayable> iterator = mDisplayedItems.iterator();
        while (iterator.hasNext()) {
            Displayable displayable =  iterator.next();
            if (displayable instanceof MoreLessButton) {
                iterator.remove();
            }
        }
    }


    /**
     * Turns the cart's methods into rows, treating a null list as empty. Zero-total carts return
     * early, and business card users keep only businesscard. Allowed methods are resolved, given
     * separators and listed, and when favorites exist they are hidden behind the more button.
     */
    public final void setPaymentMethods(List<ShoppingCartResponse.PaymentMethod> paymentMethods) {
        if (paymentMethods == null) {
            paymentMethods = new ArrayList<>();
        }

		// For users other than business or school card holders, a zero total needs no method and
		// no rows are built. Only a zero-price cart marks both conditions as met.
		if (shoppingCartResponse.getPrice().getTotal() == 0.0 && !UserHelper.isBusinessCardUser() && !UserHelper.isSchoolcardUser()) {
			setPaymentTitleVisibility(View.GONE);
			if (shoppingCartResponse.isZeroPrice()) {
				mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.PAYMENT_METHOD_SELECTED);
				mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.PAYMENT_DATA_VALID);
			}
			return;
		} else if (Utils.isNullOrEmpty(paymentMethods)) {
			setPaymentTitleVisibility(View.GONE);
		} else {
			setPaymentTitleVisibility(View.VISIBLE);
		}

        List<ExpandableMethodData> expendedVersions = new ArrayList<>();

        // Filters the given list itself, which in populateScreen is the cart's own method list, so
        // the removed methods are gone from the cart too.
        if (UserHelper.isBusinessCardUser() && !UserHelper.isB2BUser()) {
            Iterator<ShoppingCartResponse.PaymentMethod> iterator = paymentMethods.iterator();
            while (iterator.hasNext()) {
                ShoppingCartResponse.PaymentMethod paymentMethod = iterator.next();
                if (!paymentMethod.getName().equalsIgnoreCase("businesscard")) {
                    iterator.remove();
                }
            }
        }

        for (ShoppingCartResponse.PaymentMethod paymentMethod : paymentMethods) {
            if (!isPaymentMethodAllowed(paymentMethod)) {
                L.warn(TAG, "setPaymentMethods", "ignoring payment method: " + paymentMethod);
                continue;
            }

            L.info(TAG, "Populating method " + paymentMethod);
            // Names that cannot be resolved are logged and skipped.
            ExpandableMethodData expanded = ExpandableMethodData.getExpandableMethodData(paymentMethod.getName());
            if (expanded == null) {
                L.error(TAG, "CANNOT RESOLVE PAYMENT METHOD: " + paymentMethod);
            } else {
                expendedVersions.add(expanded);

                // Business card users outside B2B, and school card users, get each method selected
                // and expanded automatically; with several methods, the last one stays selected.
                if ((UserHelper.isBusinessCardUser() && !UserHelper.isB2BUser()) || UserHelper.isSchoolcardUser()) {
                    // automatically select correct business card payment
                    setSelectedPaymentMethod(expanded);
                    expanded.model.setExpanded(true);
                    expanded.model.addShoppingCart(shoppingCartResponse);
                    mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.PAYMENT_METHOD_SELECTED);
                }

            }
        }

        // Every row except the last gets a 10 dp separator margin; with three methods the margins
        // are 10 dp, 10 dp and 0.
        for (int i = 0; i < expendedVersions.size(); i++) {
            ExpandableMethodData data = expendedVersions.get(i);
            if (i != expendedVersions.size() - 1) {
                data.separatorMargin = (int) SystemUtils.convertDpToPixel(10);
            } else {
                data.separatorMargin = 0;
            }

            if (!mMethods.contains(data)) {
                mMethods.add(data);
            }

            // Only the selected row is listed, or every row when nothing is selected; addUnique
            // keeps a row from appearing twice.
            if (mSelectedPaymentMethod == null || mSelectedPaymentMethod == data) {
                mDisplayedItems.addUnique(data.model);
            }

        }

        // Hides the rows again when favorites exist, leaving the favorites and the more button.
        collapsePaymentMethodSection();

        if (mPaymentFavorites.size() > 0 && (!Utils.isNullOrEmpty(shoppingCartResponse.getPaymentFavorites())
            || !Utils.isNullOrEmpty(shoppingCartResponse.getPaymentMethods()))) {
            // make sure to not add the more button twice
            boolean containsButton = false;
            for (Displayable displayable : mDisplayedItems) {
                if (displayable instanceof MoreLessButton) {
                    containsButton = true;
                    break;
                }
            }
            if (!containsButton) {
                mDisplayedItems.add(moreLessButton);
            }
        }
    }

    /**
     * B2B users and other users have separate lists; the method name is searched for in the
     * comma-separated list text.
     */
    public final boolean isPaymentMethodAllowed(ShoppingCartResponse.PaymentMethod paymentMethod) {

        if(UserHelper.isB2BUser()) {
            if("invoice, creditcard_wc, creditcard_six, airplus, eps_wc, paypal".contains(paymentMethod.getName())) {
                return true;
            }
        } else {
            if("businesscard, creditcard, creditcard_wc, creditcard_six, eps, eps_wc, schulcard, paypal, invoice, airplus"
                    .contains(paymentMethod.getName())){
                return true;
            }
        }
        return false;
    }

    public boolean isEmailFocus() {
        return mEmailFocus;
    }

    public void setEmailFocus(boolean emailFocus) {
        mEmailFocus = emailFocus;
    }

    /**
     * Before a non-B2B user has typed, the error stays hidden while either email field is empty.
     * After that, and for B2B users from the start, it shows whenever EMAIL_VALID is missing.
     */
    public int getEmailInvalidVisibility() {
        if (hasEnteredEmail)
        {
            return mPaymentConditionsFulfilled.contains(FulfilledPaymentConditions.EMAIL_VALID) ? View.GONE : View.VISIBLE;
        }
        return Utils.isNullOrEmpty(mEmail) || Utils.isNullOrEmpty(emailTraveler) || mPaymentConditionsFulfilled.contains(FulfilledPaymentConditions.EMAIL_VALID) ? View.GONE : View.VISIBLE;
    }


    public boolean isReturnTicketVisibility() {
        return shoppingCartResponse != null && shoppingCartResponse.isReturnJourney();
    }

    public boolean isSepaEditingVisible() {
        return shoppingCartResponse != null && shoppingCartResponse.isEditSepaEnabled();
    }

    /**
     * Editing SEPA data needs exactly one item in the cart. Otherwise a general error is shown,
     * with the cart's text in the report.
     */
    public void onSepaEditingClicked() {
        List<ShoppingCartOrderItem> shoppingCartOrderItems = shoppingCartResponse.getOrderItems();
        if (Utils.isNullOrEmpty(shoppingCartOrderItems) || shoppingCartOrderItems.size() != 1) {
            String emailBody =
                    "sepa editing while more than one item or no items in shopping cart, shopping cart response = " +
                            shoppingCartResponse.toString();
            ErrorManager.showReportWithMessage(
                    new TsException("#general.error.title", "#general.error.text"), emailBody);
        } else {
            StartShoppingCartEditingAsyncTask.executeWithPrefetchedOffer(fragment.getActivity(),
                    shoppingCartOrderItems.get(0).getId(), 5);
        }
    }

    public String getEmailInvalidText() {
        return Wording.getContentString("#payment.form.email.validators.validEmail");
    }

    public int getEmailUnderlineColor() {
        return emailUnderlineColor;
    }

    public void setEmailUnderlineColor(int color) {
        this.emailUnderlineColor = color;
    }

    /**
     * Updates EMAIL_VALID and the underline. An empty field loses EMAIL_VALID, but it is colored
     * as an error and the footer re-resolved only when the user is deleting, so an untouched empty
     * field stays neutral. Non-empty text is checked after trimming.
     */
    public final void checkIfEmailValid(String email, boolean userIsDeletingCharacters) {
        if(TextUtils.isEmpty(email)) {
            mPaymentConditionsFulfilled.remove(FulfilledPaymentConditions.EMAIL_VALID);

            if(userIsDeletingCharacters) {
                setEmailUnderlineColor(at.ivb.tickets.R.color.inputfield_font_error);
                resolveInfoMessage();
            }
        } else {
            if (!EmailValidator.validate(email.trim())) {
                mPaymentConditionsFulfilled.remove(FulfilledPaymentConditions.EMAIL_VALID);
                setEmailUnderlineColor(at.ivb.tickets.R.color.inputfield_font_error);
            } else {
                mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.EMAIL_VALID);
                setEmailUnderlineColor(at.ivb.tickets.R.color.inputfield_line);
            }
            resolveInfoMessage();
        }
    }

    /**
     * before is the number of characters this change replaced, so a non-zero value means text was
     * deleted or overwritten. The footer is first set to ENTER_EMAIL_ADDRESS; checkIfEmailValid
     * then re-resolves it in the cases that call resolveInfoMessage.
     */
    public void onTextChanged(TextChangedEvent event) {
        String textChanged = event.getView().getText().toString();
        setInfoMessage(InfoFooterData.ENTER_EMAIL_ADDRESS);
        checkIfEmailValid(textChanged, event.getBefore() != 0);

        if (!UserHelper.isB2BUser() && !textChanged.isEmpty()) {
            hasEnteredEmail = true;
        }
    }

    /**
     * Only logged-in B2B users edit the traveler email. An empty traveler email counts as valid.
     * Any other value is validated against the same EMAIL_VALID condition and underline as the
     * main email.
     */
    public void onEmailTravelerTextChanged(TextChangedEvent event) {
        if (UserHelper.isUserLoggedIn() && UserHelper.isB2BUser()) {//only logged in B2B users edit the traveller email
            String emailTraveller = event.getView().getText().toString();
            if (Utils.isNullOrEmpty(emailTraveller)) {
                mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.EMAIL_VALID);
                setEmailUnderlineColor(at.ivb.tickets.R.color.inputfield_line);
                resolveInfoMessage();
                return;   //Do not check if Traveller e-Mail is not provided
            }
            setInfoMessage(InfoFooterData.ENTER_EMAIL_ADDRESS);
            checkIfEmailValid(emailTraveller, false);
        }
    }

    /**
     * Unspecified, next and done all end editing: the info footer becomes visible and the email
     * field loses focus.
     */
    public void onEditorAction(OnEditorActionEvent onEditorActionEvent) {
        L.debug(TAG, "", "Got editor action: " + onEditorActionEvent.getActionId());

        switch (onEditorActionEvent.getActionId()) {
            case EditorInfo.IME_ACTION_UNSPECIFIED:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                setInfoVisibility(View.VISIBLE);
                setEmailFocus(false);
                break;
        }
    }

    public void resolveInfoMessage() {
        resolveInfoMessage(null);
    }

    /**
     * Chooses the footer message by priority: an API footer note, the message of a given method,
     * invalid tickets, an unconfirmed warning, invalid coupons, an open coupon form, a missing
     * email, a missing business unit, then readiness. The first rule that matches wins. Example:
     * with coupons enabled, every condition met and one invalid coupon, the footer shows
     * REMOVE_INVALID_COUPONS_FIRST rather than JUST_ONE_STEP.
     */
    public void resolveInfoMessage(ExpandableMethodData method) {
        // Starts as the current state; the method test below overwrites it as a side effect.
        InfoFooterData fallbackReason = mCurrentInfoState;

        final InfoFooterData infoFooterData;

        // An API footer note outranks every other rule, and its message becomes the title of the
        // API_NOTES state.
        if (hasFooterNoteFromApi()) {
            infoFooterData = InfoFooterData.API_NOTES;
            if (getFooterNoteFromApi().getMessage() != null && getFooterNoteFromApi().getMessage().getValue() != null) {
                infoFooterData.setTitle(getFooterNoteFromApi().getMessage().getValue());
            }
        } else if (method != null && (fallbackReason = InfoFooterData.getMessageForPaymentMethod(method)) != null) {
            infoFooterData = fallbackReason;
        } else if (hasShoppingCartInvalidItem()) {
            infoFooterData = InfoFooterData.CHECK_SHOPPING_CART;
        } else if (hasItemWithConfirmWarning() && !apiWarningBubbleConfirmed) {
            infoFooterData = InfoFooterData.CONFIRM_WARNING;
        } else if (shoppingCartResponse != null && shoppingCartResponse.isCouponsEnabled() && containsInvalidCoupon()) {
            infoFooterData = InfoFooterData.REMOVE_INVALID_COUPONS_FIRST;
        } else if (shoppingCartResponse != null && shoppingCartResponse.isCouponsEnabled()
                && mAddCouponView != null && mDisplayedItems != null && mDisplayedItems.contains(mAddCouponView)) {
            infoFooterData = InfoFooterData.ADD_COUPON_CODE;
        } else if (!mPaymentConditionsFulfilled.contains(FulfilledPaymentConditions.EMAIL_VALID)) {
            infoFooterData = InfoFooterData.ENTER_EMAIL_ADDRESS;
        } else if (shoppingCartResponse != null && shoppingCartResponse.getBusinessUnits() != null && !shoppingCartResponse.getBusinessUnits().isEmpty()
                && getSelectedBusinessUnit() == null) {
            infoFooterData = InfoFooterData.CHOOSE_BUSINESS_UNIT;
        } else if (mPaymentConditionsFulfilled.containsAll(EnumSet.allOf(FulfilledPaymentConditions.class))) {
            infoFooterData = InfoFooterData.JUST_ONE_STEP;
        } else if (!mPaymentConditionsFulfilled
            .contains(FulfilledPaymentConditions.PAYMENT_METHOD_SELECTED)) {
            infoFooterData = InfoFooterData.PICK_PAYMENT_METHOD;
        } else if (mPaymentConditionsFulfilled.contains(FulfilledPaymentConditions.PAYMENT_DATA_VALID) || mSelectedPaymentMethod == null) {
            infoFooterData = null;
        } else {
            // A non-null result for the selected method recurses once with it, which then takes
            // the method-specific branch.
            if (InfoFooterData.getMessageForPaymentMethod(mSelectedPaymentMethod) != null) {
                resolveInfoMessage(mSelectedPaymentMethod);
                return;
            }else{
                infoFooterData = null;
            }
        }

        // The state is set only when it changes. A null result for a given method resolves again
        // without the method, so the general rules decide.
        if (infoFooterData != null && infoFooterData != mCurrentInfoState) {
            setInfoMessage(infoFooterData);
        } else if (infoFooterData == null && method != null) {
            resolveInfoMessage(null);
        }
    }

    public final boolean hasFooterNoteFromApi() {
        return getFooterNoteFromApi() != null;
    }

    /**
     * Returns the first client note positioned in the footer, or null.
     */
    public final ClientNote getFooterNoteFromApi() {
        if(shoppingCartResponse != null && shoppingCartResponse.getClientNotes() != null && !shoppingCartResponse.getClientNotes().isEmpty()) {
            for (ClientNote clientNote : shoppingCartResponse.getClientNotes()) {
                if (ClientNote.ClientNotePosition.FOOTER.equals(clientNote.getPosition())) {
                    return clientNote;
                }
            }
        }
        return null;
    }

    /**
     * A coupon is invalid when it has an error or cannot be redeemed; coupons count only when they
     * are enabled.
     */
    public final boolean containsInvalidCoupon() {
        if (shoppingCartResponse != null && shoppingCartResponse.isCouponsEnabled() && shoppingCartResponse
            .getCoupons() != null) {
            Iterator<ShoppingCartCoupon> iterator = shoppingCartResponse.getCoupons().iterator();
            while (iterator.hasNext()) {
                ShoppingCartCoupon coupon = iterator.next();
                if (coupon.getCouponError() != null || !coupon.isRedeemable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only infoTitle is announced as changed.
     */
    public void setInfoMessage(InfoFooterData message) {
        this.mCurrentInfoState = message;
        L.info(TAG, "[Info] >>> Setting new state " + this.mCurrentInfoState);
        getPresentationModelChangeSupport().firePropertyChange("infoTitle");
    }

    /**
     * Logged-in users get their account email and B2B flag, plus EMAIL_VALID when that email
     * validates; otherwise the email and the flag are cleared.
     */
    public final void resolveUserData() {
        if (UserHelper.isUserLoggedIn()) {
            setIsLoggedInB2bUser(UserHelper.isB2BUser());
            String emailAddress = UserHelper.getEmailAddress();
            setEmail(emailAddress);
            if(EmailValidator.validate(emailAddress)) {
                mPaymentConditionsFulfilled.add(FulfilledPaymentConditions.EMAIL_VALID);
            }
        } else {
            setEmail("");
            setIsLoggedInB2bUser(false);
        }
    }

    /**
     * Shows the loader, resets B2B payment state and requests the cart on the io scheduler.
     * Success goes to onShoppingcartReceived on that thread; a failure clears the cancel flag and
     * is handled according to its kind.
     */
    public void loadShoppingCartContent() {
        NavigationBus.getInstance().showBlockingLoading();
        resetB2BPayment();


        final Observable<ShoppingCartResponse> observable = loadShoppingCart();

        observable.subscribeOn(Schedulers.io()).subscribe(new Action1<ShoppingCartResponse>() {
            @Override
            public void call(final ShoppingCartResponse shoppingCartResponse) {
                onShoppingcartReceived(shoppingCartResponse);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                reloadShoppingCartWithCancel = null;
                // An already-handled error that stands for a successful payment leads to
                // post-checkout, and a silent one shows the no-connection report. Anything else is
                // reported, and the loader is hidden.
                if (throwable instanceof AlreadyHandledException && ShoppingCartErrorHandler.Companion.handlePaymentSuccessful(throwable)) {
                    NavigationBus.getInstance().navigate(Composition.POSTCHECKOUT);
                } else if ((throwable instanceof AlreadyHandledException)
                        && ((AlreadyHandledException) throwable).getStatus() == AlreadyHandledException.Status.SILENT_EXCEPTION) {
                        ErrorManager.showReport(ErrorInfo._NO_CONNECTION, throwable);
                } else {
                    ErrorManager.resolveAndShowReport(throwable);
                    NavigationBus.getInstance().hideBlockingLoading();
                }
            }
        });
    }

    /**
     * Stores the cart and resets the one-shot reload values on the calling thread, then moves to
     * the main thread for the list work. An empty cart sends the user home, but only while this
     * model is active; otherwise the bound properties are announced and the screen rebuilt.
     */
    public final void onShoppingcartReceived(final ShoppingCartResponse shoppingCartResponse) {
        L.debug(TAG, "onShoppingcartReceived", "shoppingCartResponse: %s", shoppingCartResponse);
        this.shoppingCartResponse = shoppingCartResponse;

        // Shared with other screens through the shared data bus.
        SharedDataBus.getInstance().getSharedData().shoppingCart = shoppingCartResponse;

        tid = null;
        reloadShoppingCartWithError = null;
        reloadShoppingCartWithCancel = null;
        brand = null;

        // Favorites are replaced only when the cart has some; an empty answer keeps the previous
        // ones.
        List<PaymentFavorite> paymentFavorites = shoppingCartResponse.getPaymentFavorites();
        if (!Utils.isNullOrEmpty(paymentFavorites)) {
            setFavorites(paymentFavorites);
        }

        RxUtils.onMainThread(new Action1<ShoppingCartResponse>() {
            @Override
            public void call(ShoppingCartResponse shoppingCartResponse) {
                if (shoppingCartResponse.getOrderItems() == null || shoppingCartResponse.getOrderItems().size() == 0) {
                    L.debug(TAG, "onShoppingcartReceived", "done, no more items left, going home now");
                    NavigationBus.getInstance().hideBlockingLoading();
                    if (isActive()) {
                        AllInfocardsFromApiLoader.resetTimestamps("Empty ShoppingCart");
                        NavigationBus.getInstance().navigateHome();
                    }
                } else {
                    getPresentationModelChangeSupport().firePropertyChange("buyAdditionalTicketsText");
                    getPresentationModelChangeSupport().firePropertyChange("buyAdditionalTicketsTextColor");
                    getPresentationModelChangeSupport().firePropertyChange("personalNewsletterShown");
                    getPresentationModelChangeSupport().firePropertyChange("invoiceVisible");
                    getPresentationModelChangeSupport().firePropertyChange("invoiceVisibleAndDataAvailable");
                    getPresentationModelChangeSupport().firePropertyChange("businessUnitVisibility");
                    getPresentationModelChangeSupport().firePropertyChange("businessUnitAdapter");
                    updateVisibilitiesForReview();
                    updateLastChangeDate(shoppingCartResponse.getLastChangeDate());

                    populateScreen();
                }
            }
        }, shoppingCartResponse);
    }

    /**
     * Only for B2B users. The spinner goes back to the hint, and the method rows, favorite rows
     * and favorites list are removed, so a reload starts without a business unit.
     */
    public final void resetB2BPayment() {
        if(UserHelper.isB2BUser()) {

            selectedBusinessUnit = 0;
            getPresentationModelChangeSupport().firePropertyChange("businessUnitSpinnerVisibility");
            getPresentationModelChangeSupport().firePropertyChange("businessUnitLoadingVisibility");
            getPresentationModelChangeSupport().firePropertyChange("selectedBusinessUnitIndex");

            removePaymentMethods();
            removePaymentFavorites();
           
            mPaymentFavorites.clear();
        }
    }

    /**
     * B2B users get no favorites until a business unit is chosen. Otherwise the list is replaced,
     * leaving out expired favorites.
     */
    public final void setFavorites(List<PaymentFavorite> paymentFavorites) {
        if(UserHelper.isB2BUser() && getSelectedBusinessUnit() == null) {
            return;
        }

        mPaymentFavorites.clear();
        for (PaymentFavorite paymentFavorite : paymentFavorites) {
            if (!paymentFavorite.isExpired()) {
                mPaymentFavorites.add(new PaymentFavoriteSelectable(paymentFavorite));
            }
        }
    }

    /**
     * Without tid and pId this is a plain reload, so both reload flags are reset to null before
     * the call; with either one present, the flags set by onBundleChanged are sent. The user id
     * comes from the stored API session.
     */
    public final Observable<ShoppingCartResponse> loadShoppingCart() {
        if (tid == null && pId == null) {
            reloadShoppingCartWithError = null;
            reloadShoppingCartWithCancel = null;
        }

        return FacadeRestClientProvider.getInstance().getShoppingCartFacade()
            .getShoppingCartItems(ApiSessionStorageManager.getApiSession().getUserId(), reloadShoppingCartWithError, reloadShoppingCartWithCancel,
                mPaymentId, tid, brand, pId, rId);
    }

    /**
     * Deletes one item against the current change stamp, and its id stays pending until the result
     * arrives. Success reloads the cart, whose rebuild hides the loader; failure hides the loader
     * directly.
     */
    public final void deleteShoppingCartItem(final String id) {
        NavigationBus.getInstance().showBlockingLoading();
        shoppingCartPendingDeletedItemIds.add(id);
        FacadeRestClientProvider.getInstance().getOrdersFacade().deleteShoppingItem(id, lastChangeDate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
            new Action1<Object>() {
                @Override
                public void call(Object ready) {
                    shoppingCartPendingDeletedItemIds.remove(id);
                    loadShoppingCartContent();

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    NavigationBus.getInstance().hideBlockingLoading();
                    shoppingCartPendingDeletedItemIds.remove(id);
                    ErrorManager.resolveAndShowReport(throwable);
                }
            });
    }

    /**
     * Reacts to a spinner pick; picking the same position again does nothing. The screen is
     * rebuilt for the new unit, and then the method rows, favorite rows and favorites are removed.
     * A real unit reloads favorites, rebuilding again when there are any, and lists that unit's
     * methods; the hint position hides the payment title and removes the more/less button.
     */
    public void onBusinessUnitChanged(ItemClickEvent itemClickEvent) {
        if (selectedBusinessUnit == itemClickEvent.getPosition()) {
            return;
        }

        selectedBusinessUnit = itemClickEvent.getPosition();

        populateScreen();

        removePaymentMethods();
        removePaymentFavorites();

        mPaymentFavorites.clear();

        if (selectedBusinessUnit > 0) {
            if (shoppingCartResponse.getPaymentFavorites() != null && shoppingCartResponse.getPaymentFavorites().size() > 0) {
                setFavorites(shoppingCartResponse.getPaymentFavorites());
                populateScreen();
            }
            // Position n maps to unit n - 1 because position 0 is the hint.
            BusinessUnit currentEntry = shoppingCartResponse.getBusinessUnits().get(selectedBusinessUnit - 1);
            setPaymentTitleVisibility(View.VISIBLE);
            setPaymentMethods(currentEntry.getConvertedPaymentMethods());
        } else {
            setPaymentTitleVisibility(View.GONE);
            setPaymentMethods(null);
            removeMoreLessButton();
        }
    }

    /**
     * Builds one spinner row. Position 0 is the hint, in a softer color; position n shows unit n -
     * 1. With two units, positions 0 to 2 are valid and position 3 gets an empty view. A recycled
     * view is reused only when it is a TsTextView, and the inflated layout must have one as its
     * root.
     */
    public final View getBusinessUnitSpinnerView(int spinnerResId, int position, View convertView, ViewGroup parent) {
        if (shoppingCartResponse.getBusinessUnits().size() < position || position < 0) {
            return new View(getContext());
        }
        final TextView textView;
        if (convertView == null || !(convertView instanceof TsTextView)) {
            textView = (TsTextView) LayoutInflater.from(getContext()).inflate(spinnerResId, parent, false);
        } else {
            textView = (TsTextView) convertView;
        }

        // the first entry is the selection hint
        String text;
        if (position == 0) {
            text = Wording.getString("payment.billingInformation.selection.text");
        } else {
            text = shoppingCartResponse.getBusinessUnits().get(position - 1).getName();
        }

        if (position == 0) {
            textView.setTextColor(getContext().getResources().getColor(at.ivb.tickets.R.color.font_standard_soft));
        } else {
            textView.setTextColor(getContext().getResources().getColor(at.ivb.tickets.R.color.font_standard));
        }
        textView.setText(text);
        return textView;
    }

    public int getSelectedBusinessUnitIndex() {
        return selectedBusinessUnit;
    }

    /**
     * Creates a new adapter on each read. It keeps no observers, so new units appear when the
     * property is read again, as after businessUnitAdapter is announced in onShoppingcartReceived.
     */
    public SpinnerAdapter getBusinessUnitAdapter() {

        return new SpinnerAdapter() {

            @Override
            public View getDropDownView(int i, View view, final ViewGroup viewGroup) {
                return getBusinessUnitSpinnerView(at.ivb.tickets.R.layout.invoice_spinner_item_drop_down_layout, i, view, viewGroup);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver dataSetObserver) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
            }

            @Override
            public int getCount() {
                // One extra row for the selection hint at position 0, so a response with 3
                // business units gives a count of 4; the hint alone before the cart has arrived
                // (the list's payment form is bound before its answer).
                return (shoppingCartResponse == null || shoppingCartResponse.getBusinessUnits() == null
                        ? 0 : shoppingCartResponse.getBusinessUnits().size()) + 1;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return selectedBusinessUnit;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getView(int i, View view, final ViewGroup viewGroup) {
                return getBusinessUnitSpinnerView(at.ivb.tickets.R.layout.invoice_spinner_item_layout, i, view, viewGroup);
            }

            @Override
            public int getItemViewType(int i) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        };
    }
    
    public List<String> getBusinessUnitList() {
        return new ArrayList<>();// placeholder, always empty
    }

    /**
     * Rebuilds the list from the current cart in a fixed order: tickets with their bubbles,
     * insurance, price summary, installments, deposit, coupons, the coupon form if it was open,
     * coupon summary, payment header, favorites and methods. The footer is then resolved and,
     * after an undone order, an info bubble is shown once.
     */
    public final void populateScreen() {
        L.info(TAG, "Populating screen ...");
		NavigationBus.getInstance().hideBlockingLoading();

        // Remembered before clearing, so an open coupon form survives the rebuild.
        boolean isAddCouponViewAlreadyDisplayed = mDisplayedItems != null && mDisplayedItems.contains(mAddCouponView);

        // Each rebuild asks again for confirmation of API warnings.
        apiWarningBubbleConfirmed = false;

        clearScreen();

        if (shoppingCartResponse != null && !Utils.isNullOrEmpty(shoppingCartResponse.getOrderItems())) {

            List<ShoppingCartOrderItem> shoppingcartTickets = shoppingCartResponse.getOrderItems();
            // The review starts before the rows are rebuilt. Its result arrives later on the main
            // thread and rebuilds the screen again from the patched cart.
            reviewShoppingCart();
            // Sorting changes the cart's own list, so later reads of getOrderItems see this order.
            sortTickets(shoppingcartTickets);
            setTickets(toDisplayableList(shoppingcartTickets));
            getPresentationModelChangeSupport().firePropertyChange("travelingWithDisabilityVisibility");
            if (shoppingCartResponse.getInsurance() != null) {
                InsuranceDisplayable insuranceDisplayable =
                        new InsuranceDisplayable(shoppingCartResponse.getInsurance());
                mDisplayedItems.add(insuranceDisplayable);
            }

            Price price = shoppingCartResponse.getPrice();
            final double total = price.getTotal();
            // The summary shows the subtotal when there is one and the total otherwise.
            if (price.hasSubTotal()) {
                String totalText = String.format(Locale.GERMAN, "&euro; %.2f", price.getSubTotal());
                setTotalPrice(HtmlUtils.fromHtml(totalText));
            } else {
                String totalText = String.format(Locale.GERMAN, "&euro; %.2f", total);
                setTotalPrice(HtmlUtils.fromHtml(totalText));
            }

            mDisplayedItems.add(mPaymentSummaryView);

            // The installment and deposit rows depend only on the first item's installments, and
            // both also need a positive amount.
            ShoppingCartOrderItem.ShoppingCartOrderItemPrice itemPrice = shoppingcartTickets.get(0).getPrice();
            if (price.getInstallmentsTotalPrice() != null
                && price.getInstallmentsTotalPrice() > 0
                && itemPrice != null
                && !Utils.isNullOrEmpty(itemPrice.getInstallments())) {
                String installmentsTotalText = String.format(Locale.GERMAN, "&euro; %.2f", price.getInstallmentsTotalPrice());
                setInstallmentsTotalPrice(HtmlUtils.fromHtml(installmentsTotalText));
                mDisplayedItems.add(mPaymentInstallmentView);
            }
            
            if (price.getDeposit() != null
                    && price.getDeposit() > 0
                    && itemPrice != null
                    && !Utils.isNullOrEmpty(itemPrice.getInstallments())) {
                    String depositText = String.format(Locale.GERMAN, "&euro; %.2f", price.getDeposit());
                    setDepositAmount(HtmlUtils.fromHtml(depositText));
                    mDisplayedItems.add(mPaymentDepositView);
            }

            if (shoppingCartResponse.isCouponsEnabled()) {
                List<ShoppingCartCoupon> coupons = shoppingCartResponse.getCoupons();
                if (coupons != null && !coupons.isEmpty()) {
                    for (ShoppingCartCoupon coupon : coupons) {
                        CouponItemDisplayable itemDisplayable = new CouponItemDisplayable(coupon);
                        mDisplayedItems.add(itemDisplayable);
                    }
                }
                // Coupon rows come first, then the form, then the summary. The form is added
                // whenever it was open, even when there are no coupons.
                if (isAddCouponViewAlreadyDisplayed) {
                    mDisplayedItems.add(mAddCouponView);
                }
                if (coupons != null && !coupons.isEmpty()) {
                    mDisplayedItems.add(mCouponSummaryView);
                }
            }


            mDisplayedItems.add(mPaymentHeaderView);

            populatePaymentFavorites();


            // B2B users get methods only after they pick a business unit, through
            // onBusinessUnitChanged.
            if (!UserHelper.isB2BUser()) {
                setPaymentMethods(shoppingCartResponse.getPaymentMethods());
            } else {
                setPaymentTitleVisibility(View.GONE);
                   }


            getPresentationModelChangeSupport().firePropertyChange("openAmountAfterCoupons");

            resolveInfoMessage();
            // After an undone order, the bubble appears 300 ms later. Its text is the bundle's
            // UNDO_PAYMENT_TEXT, or else a message built from the shared order overview. The list
            // scrolls to the top, and the flag is cleared so the bubble shows once.
            if (SharedDataBus.getInstance().getSharedData().isOrderUndone) {
                RxUtils.delay(300, new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        String infoBubbleMessage = null;
                        if (getBundle() != null) {
                            infoBubbleMessage = getBundle().getString("UNDO_PAYMENT_TEXT");
                            if (infoBubbleMessage != null) {
                                setInfoBubbleMessage(HtmlUtils.fromHtml(infoBubbleMessage));
                            } else {

                                infoBubbleMessage = getOrderUndoneMessage(SharedDataBus.getInstance().getSharedData().orderOverview);
                                setInfoBubbleMessage(HtmlUtils.fromHtml(infoBubbleMessage));
                            }
                        } else {
                            infoBubbleMessage = getOrderUndoneMessage(SharedDataBus.getInstance().getSharedData().orderOverview);
                            setInfoBubbleMessage(HtmlUtils.fromHtml(infoBubbleMessage));
                        }
                        setInfoBubbleVisibility(View.VISIBLE);
                        ScrollParams scroll = ScrollParams.scroll();
                        scroll.toTop();
                        scroll.withOffset(500);
                        setScroll(scroll);
                        SharedDataBus.getInstance().getSharedData().isOrderUndone = false;
                    }
                });
            }

        } else {
            L.warn(TAG, "Shopping-cart empty, or response null! Returning to home-screen ...");
            NavigationBus.getInstance().navigateHome();
        }
    }

    public Spanned getInfoBubbleTitle() {
		String internalTitle = Wording.getString("#payment.infobubbles.cart.undo.success.header");
        return HtmlUtils.fromHtml(internalTitle);
    }

    public Spanned getInfoBubbleMessage() {
        return messageText;
    }

	public void setInfoBubbleMessage(Spanned messageText) {
		this.messageText = messageText;
	}

    public int getInfoBubbleVisibility() {
        return visibilityInfoBubble;
    }


    public void setInfoBubbleVisibility(int value) {
        visibilityInfoBubble = value;
    }

    /**
     * Checks the reviewing flag of every cart item and can scroll to the first one found; the rows
     * it scrolls to are fresh wrappers built here.
     */
    public boolean isReviewing(boolean scrollToReviewingItem) {
        if (shoppingCartResponse != null && shoppingCartResponse.getOrderItems() != null) {
            List<AbstractShoppingCartOrderItemDisplayable> orderItemList = toDisplayableList(shoppingCartResponse.getOrderItems());
            for (AbstractShoppingCartOrderItemDisplayable orderItem : orderItemList) {
                if (orderItem.getShoppingCartOrderItem().reviewing) {
                    if (scrollToReviewingItem) {
                        ScrollParams scroll = ScrollParams.scroll();
                        scroll.toElement(orderItem);
                        setScroll(scroll);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Price details open only when no review is pending.
     */
    public void onTotalPriceClick(){
        if(!reviewPending) {
            PriceDetailsShower.showTariffDetails06Payment();
        }
    }

    public int getPaymentTitleVisibility() {
        return mPaymentTitleVisible;
    }

    public void setPaymentTitleVisibility(int paymentTitleVisible) {
        mPaymentTitleVisible = paymentTitleVisible;
    }

    public ExpandableMethodData getSelectedPaymentMethod() {
        return mSelectedPaymentMethod;
    }

    public String getShoppingCartOrderId() {
        if (shoppingCartResponse != null) {
            return shoppingCartResponse.getId();
        }
        return null;
    }

    public void setSelectedPaymentMethod(ExpandableMethodData method) {
        this.mSelectedPaymentMethod = method;
    }

    public ShoppingCartFragment getFragment() {
        return fragment;
    }

    /**
     * Builds the undo message from a wording template with MessageFormat. Amounts are formatted
     * with a decimal comma, and the email is wrapped in bold tags. Each method fills its
     * template's placeholders in a fixed order; for a credit card with a coupon share, {0} is the
     * paid amount, {1} the brand, {2} the card number, {3} the coupon amount and {4} the email.
     */
    public final String getOrderUndoneMessage(PostPaymentOverview orderOverview) {
        final float payPrice = orderOverview.getPayment().getAmount();
        String paymentAmount = String.format(Locale.GERMAN, "&euro; %.2f", payPrice);
        final float payFromCoupon = orderOverview.getPayment().getCouponAmount();
        String paymentAmountFromCoupon = String.format(Locale.GERMAN, "&euro; %.2f", payFromCoupon);
        String email = " <b>" + orderOverview.getEmail() + "</b>";

        String message;
        if (orderOverview.getPayment().getMethod() == null) {
            message = Wording.getString("#postcheckout.paymentUndo.none");
            message = MessageFormat.format(message, email);
        } else {
            String wordingBusinessCard = Wording.getString("#payment.method.businesscard.name");
            String wordingScoolCard = Wording.getString("#payment.method.schoolcard.name");

            switch (orderOverview.getPayment().getMethod()) {
                case COUPON:
                    message = Wording.getString("#payment.infobubbles.cart.undo.success.contentCoupon");
                    message = MessageFormat.format(message, paymentAmountFromCoupon, email);
                    break;
                case NONE:
                case NODEPOSIT:
                    message = Wording.getString("#postcheckout.paymentUndo.none");
                    message = MessageFormat.format(message, email);
                    break;
                case CREDITCARD:
                case CREDITCARD_WC:
                    // The coupon variant is chosen when any coupon amount was used.
                    if (payFromCoupon > 0) {
                        message = Wording.getString("#payment.infobubbles.cart.undo.success.contentCreditCardWithCoupon");
                        message = MessageFormat.format(message, paymentAmount,
                                orderOverview.getPayment().getBrand(), orderOverview.getPayment().getCardNumber(),
                                paymentAmountFromCoupon, email);
                    } else {
                        message = Wording.getString("#payment.infobubbles.cart.undo.success.contentCreditCard");
                        message = MessageFormat.format(message, paymentAmount,
                                orderOverview.getPayment().getBrand(), orderOverview.getPayment().getCardNumber(),
                                email);
                    }
                    break;
                case EPS:
                case EPS_WC:
                    if (payFromCoupon > 0) {
                        message = Wording.getString("#payment.infobubbles.cart.undo.success.contentEPSWithCoupon");
                        message = MessageFormat.format(message, paymentAmount, paymentAmountFromCoupon, email);
                    } else {
                        message = Wording.getString("#payment.infobubbles.cart.undo.success.contentEPS");
                        message = MessageFormat.format(message, paymentAmount, email);
                    }
                    break;
                // Business cards and school cards share one template and differ only in the card
                // name placed in {1}.
                case BUSINESSCARD:
                    message = Wording.getString("#payment.infobubbles.cart.undo.success.contentBusinessCard");
                    message = MessageFormat.format(message, paymentAmount,
                            wordingBusinessCard, orderOverview.getPayment().getCardNumber(), email);
                    break;
                case SCHOOLCARD:
                    message = Wording.getString("#payment.infobubbles.cart.undo.success.contentBusinessCard");
                    message = MessageFormat.format(message, paymentAmount,
                            wordingScoolCard, orderOverview.getPayment().getCardNumber(), email);
                    break;
                // Cash passes null for {1} and {2}, with the email in {3}.
                case CASH:
                    message = Wording.getString("#postcheckout.paymentUndo.cash");
                    message = MessageFormat.format(message, paymentAmount, null, null, email);
                    break;
                default:
                    message = Wording.getString("#postcheckout.paymentUndo.credit");
                    message = MessageFormat.format(message, paymentAmount, email);
            }
        }

        return message;
    }

    public DateTime getLastChangeDate() {
        return lastChangeDate;
    }

    public ShoppingCartResponse getShoppingcart() {
        return this.shoppingCartResponse;
    }

    public void setInstallmentsTotalPrice(Spanned installmentsTotalPrice){
        this.mDisplayedTotalInstallmentsPrice = installmentsTotalPrice;
    }

    public Spanned getInstallmentsTotalPrice(){
        return mDisplayedTotalInstallmentsPrice;
    }

    /**
     * Title of the installment row: {0} is the number of installments and {1} the first debit
     * date, so three installments give {0} = 3. The deposit variant is used when the cart price
     * has a positive deposit.
     */
    public String getInstallmentsTotalTitle(){
        String title = "";
        if (getInstallments() != null) {
            if (shoppingCartResponse.getPrice().getDeposit() != null && shoppingCartResponse.getPrice().getDeposit() > 0) {
                title = MessageFormat
                    .format(Wording.getString("#payment.total.installments.WithDeposit"), getInstallments().size(),
                        OebbDateFormater.format_(OebbDateFormater.Format.D_MMM_YYYY, getInstallments().get(0)
                            .getDebitDate()));
            } else {
                title =
                    MessageFormat.format(Wording.getString("#payment.total.installments.withoutDeposit"), getInstallments().size(),
                        OebbDateFormater.format_(OebbDateFormater.Format.D_MMM_YYYY, getInstallments().get(0).getDebitDate()));
            }
        }
        return title;
    }

    public void setDepositAmount(Spanned depositAmount) {
        this.mDisplayedDepositAmount = depositAmount;
    }

    public Spanned getDepositAmount() {
        return mDisplayedDepositAmount;
    }

    /**
     * Installments come from the first order item's price; the result is null when there are none.
     */
    public final ArrayList<ShoppingCartOrderItem.PriceInstallment> getInstallments(){
        if (shoppingCartResponse != null
                && !Utils.isNullOrEmpty(shoppingCartResponse.getOrderItems())
                && shoppingCartResponse.getOrderItems().get(0).getPrice() != null
                && !Utils.isNullOrEmpty(shoppingCartResponse.getOrderItems().get(0).getPrice().getInstallments())) {
            return shoppingCartResponse.getOrderItems().get(0).getPrice().getInstallments();
        }
        return null;
    }

    /**
     * Both mobility actions go out as navigation events, with the number or link taken from the
     * wording table.
     */
    public void onCallMobilityServiceClicked(){
        Bundle bundle = new Bundle();
        bundle.putString("NUMBER", Wording.getString("#payment.form.mobility.serviceNumber"));
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.CALL_NUMBER,bundle));
    }

    public void onSignUpMobilityServiceClicked(){
        Bundle bundle = new Bundle();
        bundle.putString("URL", Wording.getString("#payment.form.mobility.link"));
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_URL,bundle));
    }


    /**
     * True when the cart asks for the mobility text and any passenger on any ticket uses a
     * wheelchair. A ticket whose passengers fail to parse is logged and skipped.
     */
    public boolean isTravelingWithDisabilityVisibility() {
        if (shoppingCartResponse == null || shoppingCartResponse.isShowMobilityText() == false) {
            return false;
        }

        if (mTickets == null || mTickets.size() <= 0) {
            return false;
        }

        final TransportObjectsCollectionTypeAdapter<Passengers> passengersTypeAdapter = new OfferPassengersTypeAdapter();
        for (AbstractShoppingCartOrderItemDisplayable ticket: mTickets) {
            try {
                Passengers passengers = passengersTypeAdapter.parse(ticket.getShoppingCartOrderItem().getPassengers());
                if (passengers != null) {
                    for (TransportObject passenger : passengers) {
                        if (passenger instanceof HumanPassenger) {
                            HumanPassenger humanPassenger = (HumanPassenger) passenger;
                            if (humanPassenger.hasWheelChair()) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                L.error("ShoppingCartPresentationModel", "isTravelingWithDisabilityVisibility", ex);
                ErrorLoggingManager.sendLogsToServer("Passenger rule violated in isTravelingWithDisabilityVisibility() -> Ignore.", ex.toString(), (String) null, (Throwable)ex, false);
            }
        }

        return false;
    }

    public void onNewsletterCheckedChanged(Boolean newsletterChecked) {
        mRequestNewsletter = newsletterChecked ? true : null;
    }

    public boolean isInvoiceVisible() {
        return shoppingCartResponse != null && shoppingCartResponse.isSapBillAvailable();
    }

    /**
     * The change link needs both an available SAP bill and invoice data.
     */
    public boolean isInvoiceVisibleAndDataAvailable() {
        return isInvoiceVisible() && invoiceData != null;
    }

    public void onInvoiceCheckboxClicked(ClickEvent event) {
        this.fragment.handleOnInvoiceCheckboxClicked();
    }

    public void onChangeInvoiceClicked() {
        startInvoiceActivity();
    }

    /**
     * Opens the invoice screen with the current data; request code 776 identifies its result when
     * it comes back to the fragment.
     */
    public void startInvoiceActivity() {
        Intent startIntent = new Intent(getFragment().getContext(), InvoiceActivity.class);
        startIntent.putExtra("INVOICE_DATA", invoiceData);

        this.getFragment().startActivityForResult(startIntent, 776);
    }

    public void setInvoiceData(InvoiceData invoiceData) {
        this.invoiceData = invoiceData;
        getPresentationModelChangeSupport().firePropertyChange("invoiceVisible");
        getPresentationModelChangeSupport().firePropertyChange("invoiceVisibleAndDataAvailable");
    }

    public boolean isPersonalNewsletterShown() {
        return shoppingCartResponse!=null && shoppingCartResponse.isPersonalNewsletterSelectionVisible();
    }

    /**
     * Opens the full disclaimer screen with the code 6939, sending no request on cancel and with
     * the confirm request blocked.
     */
    public void onPersonalNewsletterCheckedChanged( ) {
        final DisclaimerFullActivity.Builder builder = new DisclaimerFullActivity.Builder();
        builder.noRequestOnCancel();
        builder.blockConfirmRequest();
        builder.show(fragment, 6939);
    }

    public boolean isDataPrivacyStatementVisible(){
        return FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_PRIVACY_STATEMENT_ENABLED);
    }

    public int getDisabilityIconColor(){
        return getColor(at.ivb.tickets.R.color.ticketshop_green);
    }

    @Override
    public int getHeaderLayout() {
        return at.ivb.tickets.R.layout.shopping_cart_header;
    }

    /**
     * The header and the footer bind to this same model.
     */
    @Override
    public Object getHeaderModel() {
        return this;
    }

    @Override
    public int getFooterLayout() {
        return at.ivb.tickets.R.layout.shopping_cart_payment_form;
    }

    @Override
    public ShoppingCartPresentationModel getFooterModel() {
        return this;
    }

    @Override
    public void refreshData() {
    }

    public int getInvoiceDropDownLayout() {
        return at.ivb.tickets.R.layout.invoice_spinner_item_drop_down_layout;
    }

    public int getInvoiceItemLayout() {
        return at.ivb.tickets.R.layout.invoice_spinner_item_layout;
    }

    /**
     * Adds device ticket data to the pay request only when obtaining a mobile ticket is switched
     * on in the user's settings. The data is the device id, the device type and the display width
     * in pixels.
     */
    public static void prepareAutoAcquisition(ShoppingCartPayRequest shoppingCartPayRequest) {
		if(SharedUserPrefsUtility.isObtainMobileTicketActivated()) {
			ShoppingCartPayRequest.DeviceTicketInstantAcquisition deviceTicketInstantAcquisition = new ShoppingCartPayRequest.DeviceTicketInstantAcquisition();
			shoppingCartPayRequest.acquireDeviceTickets = deviceTicketInstantAcquisition;
			deviceTicketInstantAcquisition.setDeviceId(SystemUtils.getDeviceUniqueIdentifier());
			deviceTicketInstantAcquisition.setDeviceType(SystemUtils.getDeviceType());
			deviceTicketInstantAcquisition.setDisplayWidth(SystemUtils.getDisplayMetrix().widthPixels);
		}
	}

    public final void subscribeToSharedDataEvents() {
        // nothing to subscribe to
    }
}
