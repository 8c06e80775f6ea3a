/*
 * Shows the shop catalog as a tree that the user walks through in one RecyclerView. The root level
 * is built from the favorites and items of a ShopEntriesResponse, which is fetched once and cached
 * in response. Opening a folder replaces the rows with its children, pushes the scroll position
 * onto scrollPositionCache and records the folder in selectedShopItem; going back either rebuilds
 * the root from the cache or searches the tree for the parent list. Clicking an entry requests its
 * entry point, then starts login, a birth-date input, a web shop activity or ShopHelper's
 * hand-off, or shows an error bubble under the clicked row. onStart subscribes to back-press and
 * login events, onStop cancels them, and dontReload keeps the current level when the view is
 * recreated.
 */
package at.talrerix.ts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.ivb.tickets.R;
import at.talrerix.ts.GenericDataWrapper;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.api.core.model.shop.EntryPointResponse;
import at.talrerix.ts.api.core.model.shop.ShopEntriesResponse;
import at.talrerix.ts.api.core.model.shop.ShopItem;
import at.talrerix.ts.api.core.model.traveler.RememberedTravelersParameter;
import at.talrerix.ts.birthDateInput.BirthDateInputActivity;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.TsFragment;
import at.talrerix.ts.discountcards.db.DiscountCardManager;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.login.LoginViewModel;
import at.talrerix.ts.model.EntrypointParcelable;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SessionEvent;
import at.talrerix.ts.rxbus.SessionManagerBus;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.LoginHelper;
import at.talrerix.ts.utils.ShopHelper;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.vcWebShop.VcShopWebActivity;
import at.talrerix.ts.views.recyclerview.animators.FadeInRightAnimator;
import at.talrerix.ts.views.recyclerview.v2.RecyclerAdapter;
import at.talrerix.ts.views.recyclerview.v2.RecyclerItemClickListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.InlineInfoBubbleData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.views.recyclerview.v2.item.data.SpaceData;
import at.talrerix.ts.views.recyclerview.v2.item.data.TextItemData;
import at.talrerix.ts.views.recyclerview.v2.item.data.shop.ShopItemData;
import at.talrerix.ts.views.recyclerview.v2.item.data.shop.ShopItemFolderData;
import at.talrerix.ts.views.recyclerview.v2.item.data.shop.ShopItemLargeFolderData;
import at.talrerix.ts.views.recyclerview.v2.item.data.shop.ShopItemSmallEntryData;
import at.talrerix.ts.webservice.api.ApiHelper;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import retrofit.RetrofitError;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The fragment instance keeps the adapter, the cached response, the selected folder and the scroll
 * stack across view recreation; onCreateView rebuilds only the views and reattaches them to that
 * state.
 */
public class ShopFragment extends TsFragment {

    public static final String TAG = ShopFragment.class.getSimpleName();

    /**
     * Null means the root level is displayed; otherwise this is the folder whose children are
     * shown, and back handling, title restoring and goBackOneLevel branch on it.
     */
    public ShopItem selectedShopItem;
    public View opaqueBackground;
    public RecyclerAdapter recyclerAdapter;
    public RecyclerView recyclerView;

    /**
     * Set only while the OPEN_ID_CALLS_ENABLED toggle is off; a new subscription is made in each
     * onStart and cancelled in onStop.
     */
    public Subscription subscription;
    public Subscription backButtonSubscription;
    /**
     * Stack of last-visible row positions, pushed in onFolderClick and popped by
     * reloadPreviousScrollPosition. Example: opening a folder while row 7 is last visible, then a
     * subfolder at row 3, gives [7, 3]; going back twice scrolls to 3, then to 7.
     */
    public List<Integer> scrollPositionCache = new ArrayList<>();
    /**
     * Stays null until a logged-in session or a login event supplies a group;
     * isReloadAfterUserChange treats null like any unlisted group.
     */
    public ApiSession.CustomerGroupEnum customerGroupEnum;
    public boolean dontReload;//prevents reloading the screen when this fragment's view is created again
    public boolean clickProcessingInProgress;//while this is true, further item clicks are ignored
    private boolean loginObserverAdded;//the login observer is added once per fragment instance


    public TextView title;
    public TextView centeredTitle;
    public TextView subTitle;

    /**
     * Assigned only when at least one favorite or item arrived, so reloadRootLevel reuses it
     * instead of calling the API again, and goBackOneLevel reads it as the root of the tree.
     */
    public ShopEntriesResponse response;

    /**
     * At the root the overlay gets alpha 0.3 so the views behind it show through; inside a folder
     * it is fully opaque with the standard background colour.
     */
    public void setBackgroundImageVisibility(boolean visible) {
        if (visible) {
            opaqueBackground.setAlpha(0.3f);
            opaqueBackground.setBackgroundColor(DeprecationUtil.getColor(R.color.background_offcanvas));
        } else {
            opaqueBackground.setAlpha(1f);
            opaqueBackground.setBackgroundColor(DeprecationUtil.getColor(R.color.background_standard));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shop, container, false);
        opaqueBackground = v.findViewById(R.id.opaqueBackground);

        title = v.findViewById(R.id.title);
        centeredTitle = v.findViewById(R.id.root_title);
        subTitle = v.findViewById(R.id.subTitle);
        View drawerButton = v.findViewById(R.id.drawer_button);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonClicked();
            }
        });
        // The adapter is created only once per fragment instance, so after a view recreation the
        // previous rows are attached to the new RecyclerView.
        initRecyclerView(v);
        // dontReload is set before leaving for an entry point or the store. The adapter rows are
        // kept as they are, and only the title and background of the current level are restored.
        // The flag is cleared here, so the view after that reloads the root.
        if (dontReload) {
            dontReload = false;
            if (selectedShopItem != null) {
                setBackgroundImageVisibility(false);
                prepareTitle(selectedShopItem.getTitle(), selectedShopItem.getSubtitle());
            } else {
                setBackgroundImageVisibility(true);
                prepareTitleStrings(null, null);
            }
        } else {
            // Fresh view without the flag: shows the root from the cached response, or fetches it
            // when none is cached.
            reloadRootLevel();
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed on every start and cancelled in onStop; BACK and ON_BACK events both go to
        // the same handler as the drawer button.
        backButtonSubscription = BlockingBackPressedBus.getInstance().subscribe(new Action1<NavigationEvent>() {
            @Override
            public void call(NavigationEvent navigationEvent) {
                if ((navigationEvent.getEventType() == NavigationEvent.NavigationEventType.BACK)
                        || navigationEvent.getEventType() == NavigationEvent.NavigationEventType.ON_BACK) {
                    onBackButtonClicked();
                }
            }
        });

        // Runs on every start, so the customer group is read again each time the fragment becomes
        // visible.
        setupLogoutLogic();
    }

    /**
     * Records the customer group of the current session, then waits for a login. After a login,
     * the group is read again; if it is one of the groups accepted by isReloadAfterUserChange, the
     * SHOP composition is navigated to again with an empty bundle. When no user is logged in,
     * customerGroupEnum keeps its previous value.
     */
    public final void setupLogoutLogic() {
        if (UserHelper.isUserLoggedIn()) {
            if (ApiSessionStorageManager.getApiSession() != null) {
                this.customerGroupEnum = ApiSessionStorageManager.getApiSession().getCustomerGroup();
            } else {
                this.customerGroupEnum = ApiSession.CustomerGroupEnum.NONE;
            }
        }

        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED)) {
            this.subscription = SessionManagerBus.getInstance().subscribe(new Action1<SessionEvent>() {
                @Override
                public void call(SessionEvent sessionEvent) {

                    // Only LOGIN_SUCCESSFUL is handled; every other session event is ignored.
                    switch (sessionEvent.getEventType()) {

                        case LOGIN_SUCCESSFUL:
                            ShopFragment.this.customerGroupEnum = ApiSessionStorageManager.getApiSession().getCustomerGroup();
                            if (isReloadAfterUserChange()) {
                                NavigationBus.getInstance().navigate(Composition.SHOP, new Bundle());
                            }
                            break;
                    }
                }
            });
        } else if (!loginObserverAdded) {
            // The observer is tied to this fragment's lifecycle and is added only once. It is
            // inactive while the fragment is stopped and is removed when the fragment is destroyed.
            loginObserverAdded = true;
            // The ViewModel is scoped to the activity, so the login LiveData is shared with the
            // activity's other users of it; requireNonNull throws if that LiveData is null.
            // observe(this, ...) delivers updates only while this fragment is started.
            Objects.requireNonNull(ViewModelProviders
                    .of(getActivity())
                    .get(LoginViewModel.class)
                    .getLoginLiveData()
            ).observe(this, new Observer<GenericDataWrapper<Object>>() {
                @Override
                public void onChanged(@androidx.annotation.Nullable GenericDataWrapper<Object> dataWrapper) {
                    // Only a WithData wrapper with non-null data counts as a completed login; null
                    // and other wrapper kinds are ignored.
                    if ((dataWrapper instanceof GenericDataWrapper.WithData)
                            && ((GenericDataWrapper.WithData) dataWrapper).getData() != null) {
                        ShopFragment.this.customerGroupEnum = ApiSessionStorageManager.getApiSession().getCustomerGroup();
                        if (isReloadAfterUserChange()) {
                            NavigationBus.getInstance().navigate(Composition.SHOP, new Bundle());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Some entry point paths return without clearing the click gate, for example when the
        // birth-date input or the web shop activity is started. Resetting it here lets rows
        // respond again after the user returns.
        clickProcessingInProgress = false;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (backButtonSubscription != null) {
            backButtonSubscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * At the root, back leaves the shop for home; inside a folder it moves up exactly one level.
     */
    public void onBackButtonClicked() {
        L.debug(TAG, "onBackButtonClicked");
        if (selectedShopItem == null) {
            NavigationBus.getInstance().navigateHome();
        } else {
            goBackOneLevel();
        }
    }

    /**
     * Depth-first search for the list that directly contains selectedShopItem, where item is the
     * owner of items (null for the root list). Example: root [A], A.items [B], B selected: the
     * call with (root, null) finds A is not B and recurses with (A.items, A), which matches B and
     * shows A's children titled as A. goBackOneLevel handles matches in the root list itself, so
     * item is non-null here when a match is found.
     */
    public final void navigateBackToParentList(List<ShopItem> items, ShopItem item) {

        for (ShopItem shopItem : items) {
            if (shopItem.equals(selectedShopItem)) {
                reloadScreenWithItems(items, item);
                break;
            } else if (shopItem.getItems() != null && shopItem.getItems().size() > 0) {
                navigateBackToParentList(shopItem.getItems(), shopItem);
            }
        }
    }

    /**
     * Shows one folder's children after going back. selectedShopItem becomes the owner folder,
     * children are drawn as non-root rows, and the scroll position pushed when that folder was
     * left is popped.
     */
    public final void reloadScreenWithItems(List<ShopItem> items, ShopItem item) {
        setBackgroundImageVisibility(false);
        prepareTitle(item.getTitle(), item.getSubtitle());

        removeAllDisplayedItems();

        selectedShopItem = item;
        addShopItemsToDisplayables(items, false);
        reloadPreviousScrollPosition();
    }

    /**
     * Maps each item to a row type. A FOLDER becomes a small or a large folder row according to
     * its icon type. An ENTRY becomes a folder-style row when asFolder is true (used for the root
     * items list) and a small entry row otherwise. Display or icon types not listed in the
     * switches add no row.
     */
    public final void addShopItemsToDisplayables(List<ShopItem> itemList, boolean asFolder) {
        L.debug(TAG, "addShopItemsToDisplayables");

        for (ShopItem item : itemList) {

            switch (item.getDisplayType()) {

                case FOLDER:
                    switch (item.getIconType()) {
                        case SMALL:
                            recyclerAdapter.addItem(new ShopItemFolderData(item));
                            break;
                        case LARGE:
                            recyclerAdapter.addItem(new ShopItemLargeFolderData(item));
                            break;
                    }
                    break;

                case ENTRY:
                    if (asFolder) {
                        recyclerAdapter.addItem(new ShopItemFolderData(item));
                    } else {
                        recyclerAdapter.addItem(new ShopItemSmallEntryData(item));
                    }
                    break;
            }
        }
    }

    /**
     * Only the first title string is used, so a non-null list must have at least one element. A
     * null list falls back to the fixed "#shop.header.title" text, and a null subtitle hides the
     * subtitle view.
     */
    public final void prepareTitle(List<InternationalString> titleStrings,
                              InternationalString subTitleString) {
        String title = titleStrings == null ? "#shop.header.title" : titleStrings.get(0).getValue();
        String subtitle = subTitleString == null ? null : subTitleString.getValue();
        prepareTitleStrings(title, subtitle);
    }

    /**
     * A blocking loader covers the screen until one of the callbacks hides it. The id comes from
     * the item's entrypointId and falls back to the embedded entry point's id, so one of the two
     * must be present. Both callbacks run on the main thread because of observeOn.
     */
    public final void loadEntryPoint(final ShopItem shopItem, final int clickedPosition) {
        NavigationBus.getInstance().showBlockingLoading();

        String entryPointId = (shopItem.getEntrypointId() != null) ?
                shopItem.getEntrypointId() :
                shopItem.getEntryPoint().getId();
        FacadeRestClientProvider.getInstance().getOffersFacade().entryPoint(entryPointId, shopItem.getShopEntryName())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EntryPointResponse>() {
                               @Override
                               public void call(EntryPointResponse entryPointResponse) {
                                   NavigationBus.getInstance().hideBlockingLoading();

                                   if (entryPointResponse.getEntryPoint() != null) {

                                       String vcLink = entryPointResponse.getEntryPoint().getVcLink();
                                       //if login is required, and user is not logged in yet, start login sequence
                                       if ((entryPointResponse.getEntryPoint().isRegistrationRequired()
                                               || vcLink != null)
                                               && !UserHelper.isUserLoggedIn()) {
                                           LoginHelper.showLogin(getActivity());
                                           clickProcessingInProgress = false;
                                           return;
                                       }

                                       //if birthdate is required, and the current user doesn't have a birthdate yet, show an input screen.
                                       if (entryPointResponse.getEntryPoint().isBirthdateMandatory()) {
                                           HumanPassenger me = App.getContext().
                                                   getRememberedPassengerManager().getMe();
                                           if (me != null && me.getBirthDate() == null) {

                                               Intent intent = BirthDateInputActivity.getIntent(ShopFragment.this,
                                                       entryPointResponse.getEntryPoint(),
                                                       entryPointResponse.getShopEntryName());
                                               startActivityForResult(intent, 100);
                                               return;
                                           }
                                       }

                                       // Web shop links open in their own activity under request
                                       // code 1898, and the remaining handling happens in
                                       // onActivityResult.
                                       if (vcLink != null) {
                                           VcShopWebActivity.startActivityForResult(ShopFragment.this, 1898, vcLink);
                                           return;
                                       }
                                   }

                                   // A response without an entry point skips the checks above and
                                   // reaches this validity test directly.
                                   if (ShopHelper.isEntryPointValid(entryPointResponse.getEntryPoint())) {
                                       // Set before the hand-off, so the recreated view keeps the
                                       // folder the user was in instead of jumping back to the
                                       // root.
                                       ShopFragment.this.dontReload = true;
                                       ShopHelper.onValidEntryPointReceived(entryPointResponse.getEntryPoint(),
                                               null, entryPointResponse.getShopEntryName(),
                                               false, null);
                                   } else {
                                       // Null title and message select the default "not supported"
                                       // texts, and isError false adds the second button that
                                       // opens the store.
                                       showEntryPointError(clickedPosition, null, null, false);
                                   }
                                   clickProcessingInProgress = false;
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                NavigationBus.getInstance().hideBlockingLoading();

                                // For a Retrofit error the server's error body is parsed, and a
                                // bubble appears only when that body carries an error object.
                                // Otherwise the loader is hidden and nothing else is shown. Every
                                // other throwable goes to ErrorManager.
                                if (throwable instanceof RetrofitError) {
                                    TsServerException serverException = new TsServerException(((RetrofitError) throwable));
                                    if (serverException.getErrorResponse() != null &&
                                            serverException.getErrorResponse().getError() != null) {
                                        showEntryPointError(
                                                clickedPosition,
                                                serverException.getErrorResponse().getError().getTitle(),
                                                serverException.getErrorResponse().getError().getMessage(),
                                                true);
                                    }
                                } else {
                                    ErrorManager.resolveAndShowReport(throwable);
                                }
                                clickProcessingInProgress = false;
                            }
                        }
                );
    }

    /**
     * Request code 1898 comes from the web shop: RESULT_OK also navigates home, and both RESULT_OK
     * and result code 55 refresh the stored passengers and discount cards. Request code 100 comes
     * from the birth-date input and continues the entry point flow with the entry point it
     * returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1898) {
            if (resultCode == Activity.RESULT_OK) {
                NavigationBus.getInstance().navigateHome();
            }
            if (resultCode == Activity.RESULT_OK || resultCode == 55) {
                FacadeRestClientProvider.getInstance().getUserDataFacade().getPassengers()
                        .subscribe(new Action1<RememberedTravelersParameter>() {
                            @Override
                            public void call(RememberedTravelersParameter parameter) {
                                // A null result leaves the stored passengers unchanged, but the
                                // own passenger's cards are still synced below.
                                if (parameter != null) {
                                    App.getContext().getRememberedPassengerManager()
                                            .setRememberedPassenger(parameter.getPassengers());
                                }

                                RememberableTransportObject me = App.getContext().getRememberedPassengerManager().getMe();
                                if (me != null) {
                                    DiscountCardManager.setDiscountCardList(me.getDiscountCards());

                                    // Only cards flagged by isFromKkms whose aztec code has not
                                    // yet been stored trigger the download calls, so repeated
                                    // results do not fetch the same card again.
                                    for (DiscountCard dc : me.getDiscountCards()) {
                                        if (dc.isFromKkms()) {
                                            if (!DiscountCardManager.isAztecCodeDownloadedForCard(dc.getKkmsCardId())) {
                                                L.debug(TAG, "doPassengerCall", "got previously not saved kkms card, saving to db: %s", dc);
                                                ApiHelper.doDiscountCardAztecCalls(dc.getKkmsCardId());
                                            }
                                        }
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                L.warn(TAG, "Reloading passengers failed.");
                            }
                        });
            }
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            EntrypointParcelable entryPointData =
                    data.getParcelableExtra("KEY_ENTRYPOINT_DATA");
            if (entryPointData != null && entryPointData.getEntryPoint() != null) {

                EntryPoint entryPoint = entryPointData.getEntryPoint();
                String shopEntryName = data.getStringExtra("KEY_SHOP_ENTRY_NAME");
                // Here an invalid entry point is dropped without a bubble, unlike the path in
                // loadEntryPoint, because there is no clicked row to anchor one to.
                if (ShopHelper.isEntryPointValid(entryPoint)) {
                    dontReload = true;
                    ShopHelper.onValidEntryPointReceived(entryPoint,
                            null, shopEntryName, false, null);
                }
            }
        }
    }

    /**
     * Inserts a bubble directly below the clicked row. Example: a click on row 4 adds the bubble
     * at index 5. A random UUID identifies it, so its buttons remove exactly this bubble even
     * after other rows move. isError true gives one OK button. isError false also adds a button
     * that sets dontReload and sends OPEN_PLAY_STORE. An empty or null title or message falls back
     * to the fixed defaults.
     */
    public final void showEntryPointError(int position, String errorTitle, String errorMessage, boolean isError) {
        final String uniqueId = UUID.randomUUID().toString();

        InlineInfoBubbleData.Builder builder = new InlineInfoBubbleData.Builder();
        builder.arrowXPositionDp(45);
        builder.arrowPosition(InlineInfoBubbleData.ArrowPosition.TOP);
        builder.color(R.color.oebb_red_2);
        builder.icon(R.drawable.ic_favoriten_24_stern_leer, R.color.ticketshop_verspaetung_c4_5);

        builder.setUniqueId(uniqueId);
        builder.swipeable(false);

        if (TextUtils.isEmpty(errorTitle)) {
            builder.titleText("#shop.infobubble.entryPointNotSupported.title");
        } else {
            builder.titleText(errorTitle);
        }
        if (TextUtils.isEmpty(errorMessage)) {
            builder.messageText("#shop.infobubble.entryPointNotSupported.message");
        } else {
            builder.messageText(errorMessage);
        }

        if (isError) {
            builder.setButtonOneText("#general.error.okButton");
            builder.setButtonOneClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeInfoBubble(uniqueId);
                }
            });
        } else {
            builder.setButtonOneText("#shop.infobubble.entryPointNotSupported.okButton");
            builder.setButtonOneClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeInfoBubble(uniqueId);
                }
            });

            builder.setButtonTwoText("#shop.infobubble.entryPointNotSupported.checkVersionButton");
            builder.setButtonTwoClick(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            L.debug(TAG, "showEntryPointError", "click");
                            removeInfoBubble(uniqueId);
                            dontReload = true;
                            NavigationBus.getInstance().send(
                                    new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_PLAY_STORE)
                            );
                        }
                    }
            );
        }

        //add background to it, otherwise it would be transparent, as shop has pictures as backgrounds
        if (recyclerAdapter.getItems().get(position) instanceof ShopItemFolderData) {
            builder.setBackgroundColor(R.color.background_standard);
        }

        // position must still index a row, because the row at position was read just above to
        // choose the background.
        recyclerAdapter.addItem(builder.build(), position + 1);
    }

    /**
     * Scans from the end and removes the first bubble with a matching id. If the rows were rebuilt
     * in the meantime and the bubble is gone, nothing happens.
     */
    public final void removeInfoBubble(String id) {
        for (int i = recyclerAdapter.getItems().size() - 1; i >= 0; i--) {
            RecyclerViewData item = recyclerAdapter.getItems().get(i);
            if (item instanceof InlineInfoBubbleData) {
                if (((InlineInfoBubbleData) item).getId().equals(id)) {
                    recyclerAdapter.removeItem(item);
                    return;
                }
            }
        }
    }

    /**
     * Placed right under the favorites header when no favorites arrived. Being swipeable, it can
     * be dismissed through the listener set in initRecyclerView.
     */
    public final void addNoFavouritesInfoBubble() {

        InlineInfoBubbleData.Builder builder = new InlineInfoBubbleData.Builder();
        builder.arrowXPositionDp(45);
        builder.arrowPosition(InlineInfoBubbleData.ArrowPosition.TOP);
        builder.color(R.color.ticketshop_green);
        builder.icon(R.drawable.ic_favoriten_24_stern_leer, R.color.ticketshop_verspaetung_c4_5);
        builder.messageText("#shop.infobubble.favouritesNotAvailable.message");
        builder.titleText("#shop.infobubble.favouritesNotAvailable.title");

        builder.swipeable(true);
        recyclerAdapter.addItem(builder.build());
    }

    /**
     * Used both when the items list is empty and after a failed shop request, where it becomes the
     * only row.
     */
    public final void addShopNotavaialableInfoBubble() {

        InlineInfoBubbleData.Builder builder = new InlineInfoBubbleData.Builder();
        builder.arrowXPositionDp(45);
        builder.arrowPosition(InlineInfoBubbleData.ArrowPosition.TOP);
        builder.color(R.color.ticketshop_green);
        builder.icon(R.drawable.ic_favoriten_24_stern_leer, R.color.ticketshop_verspaetung_c4_5);
        builder.messageText("#shop.infobubble.categoriesNotAvailable.message");
        builder.titleText("#shop.infobubble.categoriesNotAvailable.title");

        builder.swipeable(true);
        recyclerAdapter.addItem(builder.build());
    }

    /**
     * Chooses one of three layouts. With a subtitle, the title and subtitle show and the centered
     * title hides. With only a title, the subtitle hides. With neither, the centered title shows
     * and the title turns INVISIBLE, so it still takes its space. reloadRootLevel always calls
     * this with two nulls.
     */
    public final void prepareTitleStrings(String stringTitle,
                                     String stringSubtitle) {

        title.setText(stringTitle);
        if (!TextUtils.isEmpty(stringSubtitle)) {
            subTitle.setText(stringSubtitle);
            subTitle.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            centeredTitle.setVisibility(View.GONE);

        } else if (!TextUtils.isEmpty(stringTitle)) {
            subTitle.setText(null);
            subTitle.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            centeredTitle.setVisibility(View.GONE);

        } else {
            subTitle.setText(null);
            subTitle.setVisibility(View.GONE);
            title.setVisibility(View.INVISIBLE);
            centeredTitle.setVisibility(View.VISIBLE);
        }
    }

    public final void removeAllDisplayedItems() {
        L.debug(TAG, "removeAllDisplayedItems");
        recyclerAdapter.clear();
    }

    /**
     * Pops the top of the scroll stack after scrolling to it. On an empty stack, get(-1) throws;
     * the exception is caught and nothing scrolls, so returning to an un-pushed level is harmless.
     */
    public final void reloadPreviousScrollPosition() {
        try {
            int pos = scrollPositionCache.get(scrollPositionCache.size() - 1);
            recyclerView.scrollToPosition(pos);
            scrollPositionCache.remove(scrollPositionCache.size() - 1);
        } catch (Exception e) {
            L.error(TAG, "Can't reload previous position");
        }
    }

    /**
     * Rebuilds the root from the cached response when the open folder is one of the favorites or
     * root items. Otherwise it searches the tree, starting with favorites and then items, for the
     * list that contains the open folder.
     */
    public final void goBackOneLevel() {
        L.debug(TAG, "goBackOneLevel");

        if (selectedShopItem == null) {
            NavigationBus.getInstance().navigateHome();
        }

        // If the open folder is a top-level item or favourite, going back means returning to the
        // root, which reuses the cached response.
        List<ShopItem> rootItems = new ArrayList<>();
        if (response.getFavorites() != null) {
            rootItems.addAll(response.getFavorites());
        }
        if (response.getItems() != null) {
            rootItems.addAll(response.getItems());
        }
        for (ShopItem shopItem : rootItems) {

            if (selectedShopItem.equals(shopItem)) {
                reloadRootLevel();
                return;
            }
        }

        navigateBackToParentList(rootItems, null);
    }

    /**
     * A new layout manager, animator and touch listener are attached to each new RecyclerView,
     * while the adapter is created only for the first view and reused after that.
     */
    public final void initRecyclerView(View v) {
        recyclerView = v.findViewById(R.id.shop_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        final RecyclerView.ItemAnimator itemAnimator = new FadeInRightAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        if (recyclerAdapter == null) {
            this.recyclerAdapter = new RecyclerAdapter();
            recyclerAdapter.setItemDismissListener(new at.talrerix.ts.views.recyclerview.v2.RecyclerView
                    .ItemDismissListener() {
                @Override
                public void onItemDismissed(int adapterPosition) {
                    // Swiping a dismissable row removes it from the adapter.
                    recyclerAdapter.removeItem(adapterPosition);
                }
            });
        }

        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public boolean onItemClick(View view, int position) {
                        if (clickProcessingInProgress) {
                            //if a click was made on another item while processing is still going on,
                            // ignore the click
                            return false;
                        }

                        // The gate is set before dispatch. onFolderClick clears it synchronously,
                        // while an entry keeps it set until its network callback or onStop.
                        // Headers, spacers and bubbles clear it at once and do not consume the
                        // click.
                        clickProcessingInProgress = true;
                        L.debug(TAG, "onItemClicked", "position: %d", position);
                        RecyclerViewData data = recyclerAdapter.getItems().get(position);
                        if (data instanceof ShopItemData) {
                            onShopItemClick(((ShopItemData) data).getShopItem(), position);
                            return true;
                        }

                        clickProcessingInProgress = false;
                        return false;
                    }
                })
        );
    }

    /**
     * Only FOLDER and ENTRY are handled; a folder opens locally, and an entry needs the entry
     * point request with the row position for a possible error bubble.
     */
    public final void onShopItemClick(ShopItem shopItem, final int clickedPosition) {
        L.debug(TAG, "onShopItemClick", shopItem.toString());
        switch (shopItem.getDisplayType()) {

            case FOLDER:
                onFolderClick(shopItem);
                break;

            case ENTRY:
                loadEntryPoint(shopItem, clickedPosition);
                break;
        }
    }

    /**
     * Pushes the last visible position before clearing, so going back can restore it. Children are
     * drawn as non-root rows, and an empty or null child list leaves the list empty under the
     * folder's title.
     */
    public final void onFolderClick(ShopItem shopItem) {
        scrollPositionCache.add(getCurrentScrollPosition());
        removeAllDisplayedItems();

        if (shopItem.getItems() != null && shopItem.getItems().size() > 0) {
            addShopItemsToDisplayables(shopItem.getItems(), false);
        }

        prepareTitle(shopItem.getTitle(), shopItem.getSubtitle());
        setBackgroundImageVisibility(false);
        selectedShopItem = shopItem;
        clickProcessingInProgress = false;
    }

    /**
     * Clears the selection and applies root visuals before the rows are rebuilt, so the title and
     * background are already right while a fetch is still loading.
     */
    public final void reloadRootLevel() {
        selectedShopItem = null;
        setBackgroundImageVisibility(true);
        prepareTitleStrings(null, null);

        if (response == null) {
            doApiCall();
        } else {
            onShopItemsReceived(response);
            // onShopItemsReceived scrolls to the top first; this then moves to the position pushed
            // when the root was left, if the stack holds one.
            reloadPreviousScrollPosition();
        }
    }

    /**
     * If neither list has content, a report is shown and the method returns without caching,
     * leaving the rows empty. Otherwise it caches the response, then adds the header, the
     * favorites or a bubble, a spacer, and the items as folder-style rows or a bubble. Last, it
     * opens a folder requested through the arguments.
     */
    public final void onShopItemsReceived(ShopEntriesResponse response) {
        L.debug(TAG, "onShopItemsReceived");
        removeAllDisplayedItems();

        boolean favoritesReceived = response.getFavorites() != null && !response.getFavorites().isEmpty();
        boolean itemsReceived = response.getItems() != null && !response.getItems().isEmpty();

        if (!favoritesReceived && !itemsReceived) {
            ErrorManager.showReport(
                    "#shop.infobubble.shopNotAvailable.title",
                    "#shop.infobubble.shopNotAvailable.message",
                    1,
                    new IOException("Shop failed: no items received from api!")
            );
            return;
        }

        this.response = response;

        TextItemData.Builder headerBuilder = new TextItemData.Builder();
        headerBuilder.setText("#shop.favourites.header");
        headerBuilder.setMarginTopDp(24);
        headerBuilder.fontSizeSp(24);
        headerBuilder.setMarginBottomDp(16);
        headerBuilder.setMarginLeftDp(45);
        headerBuilder.setColor(R.color.font_standard_inverse);
        recyclerAdapter.addItem(headerBuilder.build());

        if (favoritesReceived) {
            addShopItemsToDisplayables(response.getFavorites(), false);
        } else {
            addNoFavouritesInfoBubble();
        }

        recyclerAdapter.addItem(
                new SpaceData(16)
        );

        if (itemsReceived) {
            addShopItemsToDisplayables(response.getItems(), true);
        } else {
            addShopNotavaialableInfoBubble();
        }

        // if we are trying to open a specific folder
        Bundle arguments = this.getArguments();
        if (arguments != null && arguments.containsKey("folderId")) {
            String folderId = arguments.getString("folderId");
            // The key is removed once read, so later rebuilds from the cache do not reopen the
            // same folder.
            arguments.remove("folderId");
            if (!TextUtils.isEmpty(folderId)) {
                List<ShopItem> shopList = new ArrayList<>();
                if (favoritesReceived) {
                    shopList.addAll(response.getFavorites());
                }
                if (itemsReceived) {
                    shopList.addAll(response.getItems());
                }
                if (!shopList.isEmpty()) {
                    ShopItem shopItem = ShopHelper.getShopItemForFolderId(shopList, folderId);
                    if (shopItem != null) {
                        // Only a FOLDER match opens; an entry with that id is ignored, and the
                        // user stays at the root.
                        if (shopItem.getDisplayType() == ShopItem.DisplayType.FOLDER) {
                            onFolderClick(shopItem);
                        }
                    }
                }
            }
        }

        // This scroll also runs after a folder was opened from the arguments, so a deep-linked
        // folder starts at its top.
        recyclerView.scrollToPosition(0);
    }

    /**
     * The scroll stack is cleared because positions saved for an earlier tree do not fit the new
     * rows. On success the loader is hidden only after the rows are built. On failure the rows are
     * cleared and the unavailable bubble becomes the only row.
     */
    public final void doApiCall() {
        NavigationBus.getInstance().showBlockingLoading();
        scrollPositionCache.clear();
        FacadeRestClientProvider.getInstance().getOffersFacade().loadShop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShopEntriesResponse>() {
                               @Override
                               public void call(ShopEntriesResponse response) {
                                   ShopFragment.this.onShopItemsReceived(response);
                                   NavigationBus.getInstance().hideBlockingLoading();
                               }

                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                recyclerAdapter.clear();
                                NavigationBus.getInstance().hideBlockingLoading();
                                ErrorManager.resolveAndShowReport(throwable);
                                addShopNotavaialableInfoBubble();
                            }
                        });
    }

    /**
     * True only for the SC, AT_FBG, BC_SIEMENS and BC groups; null and every other group return
     * false, so no reload follows a login.
     */
    public final boolean isReloadAfterUserChange() {
        return customerGroupEnum == ApiSession.CustomerGroupEnum.SC
                || customerGroupEnum == ApiSession.CustomerGroupEnum.AT_FBG
                || customerGroupEnum == ApiSession.CustomerGroupEnum.BC_SIEMENS
                || customerGroupEnum == ApiSession.CustomerGroupEnum.BC;
    }

    /**
     * Uses the last visible row, not the first, as the position to restore. The cast relies on the
     * LinearLayoutManager set in initRecyclerView.
     */
    public int getCurrentScrollPosition() {
        return ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findLastVisibleItemPosition();
    }

    @Override
    public Fragment newInstance() {
        return new ShopFragment();
    }

    /**
     * The first call stores the bundle as given. Once arguments exist, only "KEY_DATE_TIME" is
     * copied into them, and every other key, "folderId" included, is ignored.
     */
    @Override
    public void setArguments(Bundle args) {
        Bundle currentBundle = getArguments();
        if (currentBundle != null) {
            if (args.containsKey("KEY_DATE_TIME")) {
                getArguments().putParcelable("KEY_DATE_TIME", args.getParcelable("KEY_DATE_TIME"));
            }
        } else {
            super.setArguments(args);
        }
    }

}
