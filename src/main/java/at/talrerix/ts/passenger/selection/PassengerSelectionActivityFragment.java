/*
 * Builds and maintains an Android passenger-selection list. The list holds a headline, the
 * travelling passengers, add buttons for new or remembered passengers, a summary and inline info
 * bubbles, and it reacts to swipes, taps and results from the editing screens. Every handler
 * shares two collections: mPassengers holds who travels and mRememberedPassengers holds saved
 * passengers. applyState restores both from arguments or saved state, and onSaveInstanceState
 * writes them back under the same keys. Each handler changes these collections and then calls
 * reloadItems, which packs a selected id, an optional bubble type and a scroll flag into a Bundle
 * that createOrLoadContent reads to rebuild the whole list. A removal that breaks the dog limit
 * opens a confirmation bubble fragment whose first button comes back through onButtonOneClick with
 * id 4658.
 */
package at.talrerix.ts.passenger.selection;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.eventtracking.EventType;
import at.talrerix.ts.eventtracking.TutorialBubbleDisplayRule22;
import at.talrerix.ts.eventtracking.TutorialBubbleType;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.passenger.discountcards.DiscountCardsActivity;
import at.talrerix.ts.passenger.discountcards.InfoBubbleFragment;
import at.talrerix.ts.passenger.exception.PassengerAgeException;
import at.talrerix.ts.passenger.exception.PassengerNotFoundException;
import at.talrerix.ts.passenger.exception.PassengerRulesViolatedException;
import at.talrerix.ts.passenger.model.Adult;
import at.talrerix.ts.passenger.model.Attendant;
import at.talrerix.ts.passenger.model.Bike;
import at.talrerix.ts.passenger.model.Child;
import at.talrerix.ts.passenger.model.ChildOrJuvenile;
import at.talrerix.ts.passenger.model.Dog;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.Juvenile;
import at.talrerix.ts.passenger.model.Parent;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.Senior;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.passenger.model.TransportObjects;
import at.talrerix.ts.passenger.model.summarizer.DetailedPassengersSummarizer;
import at.talrerix.ts.passenger.selection.data.AddHumanPassengerData;
import at.talrerix.ts.passenger.selection.data.AddOtherPassengerData;
import at.talrerix.ts.passenger.selection.data.GroupPassengerData;
import at.talrerix.ts.passenger.selection.data.HumanPassengerData;
import at.talrerix.ts.passenger.selection.data.OtherPassengerData;
import at.talrerix.ts.passenger.selection.data.RememberedPassengerData;
import at.talrerix.ts.passenger.selection.viewholder.AddHumanPassengerViewHolder;
import at.talrerix.ts.passenger.selection.viewholder.AddOtherPassengerViewHolder;
import at.talrerix.ts.passenger.selection.viewholder.GroupPassengerViewHolder;
import at.talrerix.ts.passenger.selection.viewholder.HumanPassengerViewHolder;
import at.talrerix.ts.passenger.selection.viewholder.OtherPassengerViewHolder;
import at.talrerix.ts.passenger.selection.viewholder.RememberedPassengerViewHolder;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SnackbarHelper;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.RecyclerViewFragment;
import at.talrerix.ts.views.recyclerview.v2.item.data.InlineInfoBubbleData;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnClickListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnDismissListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewContent;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.views.recyclerview.v2.item.data.TextItemData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.wording.Wording;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Acts as the button listener for InfoBubbleFragment, so the dog-removal warning opened in
 * showDogRemovalBubble reports its choice to onButtonOneClick and onButtonTwoClick.
 */
public class PassengerSelectionActivityFragment extends RecyclerViewFragment implements InfoBubbleFragment.OnButtonClickListener {

    public static final String TAG = PassengerSelectionActivityFragment.class.getSimpleName();

    // Bundle data
    public Passengers mPassengers = new Passengers();
    /**
     * Saved passengers who may or may not be travelling. applyState sets an empty collection when
     * a non-empty bundle lacks the key, but the field stays null when the bundle is null or empty,
     * which is why several methods check it before use.
     */
    public TransportObjects<RememberableTransportObject> mRememberedPassengers;
    /**
     * All discount cards the user can pick from. They are parsed from a JSON string in applyState
     * and handed to the discount-card and challenged-settings screens; the field stays null when
     * the key is absent.
     */
    public ArrayList<DiscountCard> mAllDiscountCards;
    public boolean mIsUserLoggedIn;
    /**
     * Customer group of the user. The three business groups named in initNewPassenger make new
     * human passengers receive a card from the passenger marked as me, and the two BC groups set
     * the last flag passed to the add-or-edit screen.
     */
    public PersonProfile.CustomerGroupType mUserCustomerGroup;
    /**
     * Passed to every HumanPassengerData builder; it stays null when the key is absent.
     */
    public DateTime mDayOfTravel;
    /**
     * Decides where the add buttons go: 1 puts them above the passenger rows, 0 below the summary,
     * and any other value shows none. The field keeps its default of 0 when the key is missing.
     */
    public int mButtonLayout;

    // Helper fields
    public HumanPassenger mEditedPassenger;
    /**
     * Created on the first build that has more than one passenger and reused afterwards, always
     * with the Passengers object it received at that time.
     */
    public DetailedPassengersSummarizer mDetailedPassengersSummarizer;
    /**
     * Holds the last add or remove and the class it touched. addPassenger and the dismiss handlers
     * set it, and getSummary receives it so the summary can reflect that change; a rejected add
     * leaves it unchanged.
     */
    public Pair<DetailedPassengersSummarizer.Operation, Class<? extends TransportObject>> mLastOperation;
    /**
     * Recomputed at each content build. When true, children and juveniles get the select-parents
     * action and bubble type 11 offers parent-child links.
     */
    public boolean mFoundParentWithFamilyCard;
    /**
     * The row whose actions are expanded. The header click toggles it, and createOrLoadContent
     * falls back on its id when the bundle carries none, so a plain reload keeps the same row
     * open.
     */
    public HumanPassengerData mCurrentSelectedHumanPassenger;
    public SnackbarHelper mSnackbarHelper;
    /**
     * The most recent snackbar timeout task. The task compares itself with this field to decide
     * whether it may still dismiss the snackbar, and onStop removes it from the view's queue.
     */
    public Runnable mSnackBarTimeoutRunnable;
    /**
     * True only until the first createOrLoadContent call completes. During that first build the
     * first passenger is expanded and no item is set as focused.
     */
    public boolean mIsFirstCreateOrLoadContent = true;

    /**
     * Shared by the second button of the info bubbles. It changes no passenger data and only calls
     * the no-argument reloadItems, so cancelling a bubble just rebuilds the list.
     */
    public final View.OnClickListener mReloadItemsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reloadItems();
        }
    };


    /*
     * #########################
     * --- LIFECYCLE METHODS ---
     * #########################
     */
    public PassengerSelectionActivityFragment() {
        // The superclass receives the fragment layout and the id of the recycler view inside it.
        super(R.layout.fragment_passenger_selection, R.id.passenger_selection_listview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start reads the caller's arguments, and a recreation reads what
        // onSaveInstanceState wrote. Both use the same keys, so one applyState serves both cases.
        if (savedInstanceState == null) {
            applyState(getArguments());
        } else {
            applyState(savedInstanceState);
        }

    }

    /**
     * Copies each known key into its field and leaves fields unchanged for absent keys. The
     * exception is mRememberedPassengers, which falls back to an empty collection.
     */
    public void applyState(Bundle args) {
        if (args != null && !args.isEmpty()) {
            if (args.containsKey("passengers")) {
                // Replaces the empty Passengers the field starts with.
                mPassengers = args.getParcelable("passengers");
            }
            if (args.containsKey("rememberedPassengers")) {
                mRememberedPassengers = args.getParcelable("rememberedPassengers");
            } else {
                mRememberedPassengers = new TransportObjects<>();
            }
            if (args.containsKey("discountCards")) {
                String cards = args.getString("discountCards");
                // Gson needs the TypeToken because the element type of a generic ArrayList is
                // erased at runtime. Without it the list would not hold DiscountCard objects.
                Type type = new TypeToken<ArrayList<DiscountCard>>() {}.getType();
                mAllDiscountCards = GsonHelper.getGson().fromJson(cards, type);
            }
            args.getBoolean("fullBirthdayRequired", false);
            mIsUserLoggedIn = args.getBoolean("isUserLoggedIn", false);
            if (args.containsKey("customerGroup")) {
                mUserCustomerGroup = (PersonProfile.CustomerGroupType) args.getSerializable("customerGroup");
            }
            if (args.containsKey("dayOfTravel")) {
                mDayOfTravel = (DateTime) args.getSerializable("dayOfTravel");
            }
            if (args.containsKey("addButtonLayout")) {
                mButtonLayout = args.getInt("addButtonLayout");
            }

            if (args.containsKey("editedPassengerId")) {
                // Only the id of the edited passenger is stored, so it is resolved again against
                // mPassengers. This must run after the passengers key is read above. -1 means no
                // edited passenger.
                int passengerId = args.getInt("editedPassengerId", -1);
                if(passengerId > -1){
                    mEditedPassenger = (HumanPassenger) mPassengers.getBy(passengerId);
                }
            }
        }

        try {
            // Syncs the travelling passengers with the remembered ones. Any exception is logged
            // and reported but not rethrown, so the screen still opens with the data as read.
            mPassengers.updateRememberedPassengers(mRememberedPassengers);
        } catch (Exception e) {
            L.error(TAG, "applyState", e);
            ErrorLoggingManager.sendLogsToServer("updateRememberedPassengers() in passenger screen failed -> Ignore.", e.toString(), null, e, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The view is taken before dismissing so the pending timeout can still be removed from it.
        // Removing it also skips the relation cleanup that task would run for a removed remembered
        // passenger. mSnackbarHelper is created in onCreateView only when the error container
        // exists.
        View snackbarView = mSnackbarHelper.getView();
        mSnackbarHelper.dismissWithoutAnimation();

        if(snackbarView != null && mSnackBarTimeoutRunnable != null)
            snackbarView.removeCallbacks(mSnackBarTimeoutRunnable);
    }

    /*
     * ############################
     * --- SAVING INSTANCE STATE ---
     * ############################
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("passengers", mPassengers);
        if (mRememberedPassengers != null) {
            // Remembered passengers who are travelling are merged into mRememberedPassengers
            // before saving, so entries that exist only in mPassengers are kept. This changes the
            // field itself, not just the bundle.
            for (RememberableTransportObject passenger : mPassengers.getRememberedPassengersOnly()) {
                mRememberedPassengers.addOrUpdate(passenger);
            }
            outState.putParcelable("rememberedPassengers", mRememberedPassengers);
        }
        if (mAllDiscountCards != null) {
            outState.putString("discountCards", GsonHelper.getGson().toJson(mAllDiscountCards));
        }
        outState.putBoolean("fullBirthdayRequired", false);
        outState.putBoolean("isUserLoggedIn", mIsUserLoggedIn);
        if (mUserCustomerGroup != null) {
            outState.putSerializable("customerGroup", mUserCustomerGroup);
        }
        if (mDayOfTravel != null) {
            outState.putSerializable("dayOfTravel", mDayOfTravel);
        }

        outState.putInt("addButtonLayout", mButtonLayout);

        if(mEditedPassenger != null){
            outState.putInt("editedPassengerId", mEditedPassenger.getId());
        }
    }

    /*
     * ###########################
     * --- PUBLIC STATIC INITS ---
     * ###########################
     */
    public static final PassengerSelectionActivityFragment newInstance(Bundle args) {
        // The bundle goes in as fragment arguments, so onCreate can read it through getArguments
        // when there is no saved state.
        PassengerSelectionActivityFragment passengerSelectionFragment = new PassengerSelectionActivityFragment();
        passengerSelectionFragment.setArguments(args);

        return passengerSelectionFragment;
    }


    /*
     * ####################################################
     * --- RECYCLER VIEW FRAGMENT: CREATE CONTENT METHOD ---
     * ####################################################
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The snackbar helper exists only when the layout has the bottom error container. The undo
        // snackbar checks it for null, while onStop expects it to be set.
        View snackbarView = view.findViewById(R.id.bottom_error_container);
        if(snackbarView == null){
            L.debug(PassengerSelectionActivityFragment.class.getSimpleName(), "onCreateView", "snackbar view not set!");
        } else {
            mSnackbarHelper = new SnackbarHelper(getActivity(), snackbarView);
        }

        return view;
    }
    /**
     * Builds the list of passengers, the add buttons and the info bubbles. It is called whenever the
     * passengers change. If available, the bundle holds the id of the selected passenger and the type
     * of the bubble to show for it.
     *
     * @return the content of the recycler view
     */
    @Override
    public RecyclerViewContent createOrLoadContent(Bundle bundle) throws Throwable {
        RecyclerViewContent content = new RecyclerViewContent();

        // Retrieve bundle information
        int newlyAddedPassengerId = -1;
        int activeBubbleType = -1;
        // These keys come from reloadItems(int, int, boolean): selectedId is always present,
        // bubbleType only when greater than 0, and disableScrolling only when true. The -1 and
        // false defaults therefore mean "none".
        if (bundle != null) {
            newlyAddedPassengerId = bundle.getInt("selectedId", -1);
            activeBubbleType = bundle.getInt("bubbleType", -1);
            if(bundle.getBoolean("disableScrolling", false)){
                content.disableScrolling();
            }
        }

        // No ID was transmitted => check for the last selected passenger.
        if (newlyAddedPassengerId == -1 && mCurrentSelectedHumanPassenger != null) {
            // After a reload without an id, the expanded row stays expanded because its id is
            // reused here. The field is cleared, and the row loop sets it again if that row is
            // built with actions shown.
            newlyAddedPassengerId = mCurrentSelectedHumanPassenger.getHumanPassenger().getId();
            mCurrentSelectedHumanPassenger = null;
        }

        // On the very first build, the first passenger overrides any id from the bundle or the
        // previous selection. Opening the screen with passengers therefore expands the first row.
        if (mIsFirstCreateOrLoadContent && mPassengers != null && !mPassengers.isEmpty()) {
            newlyAddedPassengerId = mPassengers.iterator().next().getId();
        }

        // Create headline
        TextItemData.Builder headlineBuilder = new TextItemData.Builder(getActivity().getApplicationContext());
        // The title is always the first item, ahead of any top add buttons.
        headlineBuilder.applyStyle(R.style.Text_PageTitle);
        headlineBuilder.setText("#travelers.overview.title");
        content.add(headlineBuilder.build());

        // With young parents allowed, any Parent holding a family card counts; otherwise only an
        // Adult does. The result drives the select-parents action and bubble type 11.
        if (FeatureTogglesManager.isFeatureActive(FeatureKey.ALLOW_YOUNGSTERS_AS_PARENTS))
            mFoundParentWithFamilyCard = mPassengers.containsParentWithFamilyCard();
        else
            mFoundParentWithFamilyCard = mPassengers.containsAdultWithFamilyCard();

        // define if there are passengers with missing ages
        boolean foundPassengersWithoutAge = false;
        // the add buttons are not shown in that case
        if (mButtonLayout == 1) {
            // In the top layout, the missing-age check has to run before the rows are built,
            // because the add buttons are placed above them. A child, juvenile or senior whose age
            // is null counts as missing. The row loop repeats the same test for the bottom layout.
            final ArrayList<TransportObject> passengers = mPassengers.filter(new Passengers.TransportObjectFilter() {@Override
                public boolean matches(TransportObject passenger) {return ((passenger instanceof ChildOrJuvenile || passenger instanceof Senior) && ((HumanPassenger) passenger).getAge() == null);}});
            foundPassengersWithoutAge = (passengers != null && !passengers.isEmpty());
        }

        // Add buttons on top
        if (mButtonLayout == 1 && !foundPassengersWithoutAge) {
            this.createRememberedPassengersAddButtons(content, newlyAddedPassengerId, activeBubbleType);
            content.addEmptySpace(20);
            this.createAnonymousPassengersAddButtons(content);
        }

        // Create human and other passengers
        if(mPassengers != null) {
            // Holds the read lock of the passenger list for the whole loop. The finally block
            // releases it even when a builder throws.
            mPassengers.readLock().lock();
            try {
            // Tells the next row to draw a top separator. It is true for the first row and for the
            // row right after an inline bubble.
            boolean isFirstElement = true;
            for (TransportObject passenger : mPassengers) {
                if (passenger instanceof HumanPassenger) {
                    final HumanPassenger humanPassenger = (HumanPassenger) passenger;
                    // Show the actions of the selected passenger
                    final boolean showActions = newlyAddedPassengerId == passenger.getId();

                    // Keeps accumulating row by row. The final value hides the bottom add buttons,
                    // and the bubble check below sees the value reached so far.
                    foundPassengersWithoutAge |= ((humanPassenger instanceof ChildOrJuvenile || humanPassenger instanceof Senior) && humanPassenger.getAge() == null);

                    // A child or juvenile gets the select-parents action when some parent holds a
                    // family card or when it already has parents, so existing links stay editable.
                    boolean hasParentsAction = false;
                    // show the select parents action to children or juveniles if there is a family card or they already have parents
                    if (humanPassenger instanceof ChildOrJuvenile && (mFoundParentWithFamilyCard || ((ChildOrJuvenile) humanPassenger).hasParents())) {
                        hasParentsAction = true;
                    }
                    // SHOW select parents only if something can be selected
                    if (hasParentsAction && humanPassenger instanceof Juvenile) {
                        // a juvenile can only select adults as parents
                        List<TransportObject> adults = mPassengers.filter(new Passengers.TransportObjectFilter() {@Override public boolean matches(TransportObject transportObject) {return (transportObject instanceof Adult);}});
                        // A juvenile keeps the action only if at least one Adult travels. This
                        // filter counts every Adult, not only card holders.
                        hasParentsAction = !adults.isEmpty();
                    }

                    // Each row gets a fresh builder. The header and dismiss listeners are the
                    // shared fields; the per-row click listeners forward to this fragment's
                    // handlers.
                    HumanPassengerData.Builder humanPassengerDataBuilder = new HumanPassengerData.Builder(humanPassenger);
                    humanPassengerDataBuilder.showTopSeparator(isFirstElement);
                    humanPassengerDataBuilder.dayOfTravel(mDayOfTravel);
                    humanPassengerDataBuilder.showActions(showActions);
                    humanPassengerDataBuilder.showSelectParentsAction(hasParentsAction);
                    humanPassengerDataBuilder.onDismiss(mOnDismissListener);
                    humanPassengerDataBuilder.onHeaderClicked(mOnHeaderClickedListener);
                    humanPassengerDataBuilder.onAddOrEditPersonClicked(new OnClickListener<HumanPassengerData>() {@Override public void onClick(View v, HumanPassengerData data) {onAddOrEditPersonClicked(data);}});
                    humanPassengerDataBuilder.onChallengedSettingsClicked(new OnClickListener<HumanPassengerData>() {@Override public void onClick(View v, HumanPassengerData data) {onChallengedSettingsClicked(data);}});
                    humanPassengerDataBuilder.onDiscountCardsClicked(new OnClickListener<HumanPassengerData>() {
                        @Override
                        public void onClick(View v, HumanPassengerData humanPassengerData) {
                            // request code for editing the discount cards
                            DiscountCardsActivity.startForResult(PassengerSelectionActivityFragment.this, 4652, false, humanPassengerData.getHumanPassenger().getDiscountCards(), mAllDiscountCards);
                            // Set after starting the screen, so the 4652 result knows whose cards
                            // to replace; that handler clears it again.
                            mEditedPassenger = humanPassengerData.getHumanPassenger();
                        }
                    });
                    humanPassengerDataBuilder.onSelectParentsClicked(new OnClickListener<HumanPassengerData>() {@Override public void onClick(View v, HumanPassengerData data) {onSelectedParentsClicked(data);}});

                    // An age edit changes the passenger in place when the new age fits its class.
                    // Otherwise the passenger is replaced by one of another class, and a warning
                    // bubble explains the switch.
                    humanPassengerDataBuilder.onDataChanged(new HumanPassengerData.OnDataChangedListener(){
                        @Override
                        public void onAgeChanged(Integer age, boolean humanPassengerChanged) {
                            try {
                                // A PassengerAgeException from these calls means the age does not
                                // fit the current passenger type, and control moves to the branch
                                // below.
                                final HumanPassenger editHumanPassenger = (HumanPassenger) humanPassenger.edit();
                                if (age == null) editHumanPassenger.setBirthDate(null);
                                else editHumanPassenger.setAge(age);

                                mPassengers.addOrUpdate(editHumanPassenger);

                            } catch (PassengerAgeException e) {
                                // transformByAge yields a passenger of the type that matches the
                                // new age, which is then stored with addOrUpdate.
                                final TransportObject transportObject = HumanPassenger.transformByAge(humanPassenger, age);
                                mPassengers.addOrUpdate(transportObject);

                                boolean ageChangeToAdult = humanPassenger instanceof ChildOrJuvenile && transportObject instanceof Adult;
                                boolean ageChangeToChild = humanPassenger instanceof Adult && transportObject instanceof ChildOrJuvenile;

                                // Example: a juvenile whose age rises to an adult age becomes an
                                // Adult and gets bubble 1, and the early return skips the type-11
                                // reload. A change that crosses neither way keeps -1 and falls
                                // through to the reloads below.
                                int bubbleType = -1;
                                if(ageChangeToAdult){
                                    bubbleType = 1; // see createActivePassengerBubble(bubbleId,obj)
                                }
                                else if(ageChangeToChild){
                                    bubbleType = 2; // see createActivePassengerBubble(bubbleId,obj)
                                }

                                if (bubbleType > -1) {
                                    reloadItems(transportObject.getId(), bubbleType);
                                    return;
                                }
                            }

                            // When humanPassengerChanged is set, the reload selects this passenger
                            // with bubble 11, the parent-child offer. Otherwise an expanded row,
                            // if one exists, gets the same treatment.
                            if (humanPassengerChanged) {
                                reloadItems(humanPassenger.getId(), 11);
                            } else if (mCurrentSelectedHumanPassenger != null) {
                                reloadItems(mCurrentSelectedHumanPassenger.getHumanPassenger().getId(), 11);
                            } else {
                                reloadItems(11);
                            }
                        }
                    });

                    HumanPassengerData humanPassengerData = humanPassengerDataBuilder.build();
                    content.add(humanPassengerData);

                    // The row built with visible actions becomes the expanded one. A focused item
                    // is set only on later builds, not during the first.
                    if(humanPassengerData.areActionsVisible()){
                        mCurrentSelectedHumanPassenger = humanPassengerData;
                        if(!mIsFirstCreateOrLoadContent) content.setFocusedDataItem(humanPassengerData);
                    }

                } else {
                    // Non-human objects such as bikes, dogs and attendants get a simpler row. How
                    // a swipe removes the object depends on what it belongs to.
                    content.add(new OtherPassengerData(passenger, new OnDismissListener<OtherPassengerData>() {
                        @Override
                        public boolean onDismiss(OtherPassengerData data) {
                            boolean removedFromList = false;
                            TransportObject transportObject = data.getPassenger();

                            // Assist dogs and attendants are removed from the passenger they belong to
                            if (transportObject instanceof Dog && ((Dog) transportObject).isAssistDog()) {
                                removedFromList = deleteAssistDog((Dog) transportObject);
                            } else if (transportObject instanceof Attendant) {
                                try {
                                    // An attendant is removed by clearing it on the attended
                                    // passenger. If that breaks the dog limit, the warning bubble
                                    // opens at this row's adapter position and removedFromList
                                    // stays false.
                                    removedFromList = deleteAttendant((Attendant) transportObject);
                                } catch (PassengerRulesViolatedException e) {
                                    if (e.getExceptionCause() == PassengerRulesViolatedException.ExceptionCause.DOG_LIMIT_REACHED) {
                                        showDogRemovalBubble(transportObject, getAdapter().indexOf(data));
                                    } else {
                                        L.error(TAG, "onDismiss", "removal of other passenger throws PassengerRulesViolatedException.");
                                    }
                                }
                            } else {
                                // Any other object is removed by id; a null result means nothing
                                // was removed.
                                removedFromList = mPassengers.remove(transportObject.getId()) != null;
                            }

                            if (removedFromList) {
                                mLastOperation = new Pair<DetailedPassengersSummarizer.Operation, Class<? extends TransportObject>>(DetailedPassengersSummarizer.Operation.REMOVE, transportObject.getClass());
                            }

                            // The reload runs whether or not the removal happened and selects this
                            // object's id. The returned flag tells the list whether the dismiss
                            // took effect.
                            reloadItems(transportObject.getId());
                            return removedFromList;
                        }
                    }));
                }

                // Show the info bubble of the selected passenger
                if (newlyAddedPassengerId > -1 && passenger.getId() == newlyAddedPassengerId && activeBubbleType > 0 && !foundPassengersWithoutAge) {
                    // A bubble appears only under the selected passenger, only for a positive
                    // type, and only while no missing age has been found.
                    // createActivePassengerBubble may still return null, and then the loop carries
                    // on as usual.
                    RecyclerViewData activePassengerBubble = createActivePassengerBubble(activeBubbleType, passenger);
                    if (activePassengerBubble != null) {
                        content.add(activePassengerBubble);
                        // the passenger after the bubble shows a top separator again
                        isFirstElement = true;
                        // continue skips the reset to false below, so the separator flag stays set
                        // for the next row.
                        continue;
                    }
                }
                isFirstElement = false;
            }
            } finally {
                mPassengers.readLock().unlock();
            }
        }

        // Create summary text
        if (mPassengers != null && mPassengers.size() > 1) {
            // The summary and the group button appear only with two or more passengers; one adult
            // alone gets neither. The summary text reflects mLastOperation.
            if (mDetailedPassengersSummarizer == null) {
                mDetailedPassengersSummarizer = new DetailedPassengersSummarizer(mPassengers);
            }
            TextItemData.Builder summaryBuilder = new TextItemData.Builder(getActivity());
            summaryBuilder.setText(mDetailedPassengersSummarizer.getSummary(mLastOperation));
            summaryBuilder.applyStyle(R.style.Text_Small);
            summaryBuilder.setMarginTopDp(16);
            summaryBuilder.setMarginBottomDp(8);
            summaryBuilder.setMarginLeftDp(48);
            summaryBuilder.setMarginRightDp(16);
            content.add(summaryBuilder.build());
            // The group button also depends on this feature toggle, on top of the limit checks
            // inside createGroupButton.
            boolean showSalesApprovalHint = FeatureTogglesManager.isFeatureActive(FeatureKey.SHOW_TRAVELLERS_HINT);
            if (showSalesApprovalHint) {
                this.createGroupButton(content);
            }
        }

        content.addEmptySpace(20);

        // Add buttons at the bottom
        if (!foundPassengersWithoutAge && mButtonLayout == 0) {

            // The bottom layout mirrors the top one: remembered passengers first, then buttons for
            // new passengers. Both are hidden while an age is missing.
            this.createRememberedPassengersAddButtons(content, newlyAddedPassengerId, activeBubbleType);
            content.addEmptySpace(20);
            this.createAnonymousPassengersAddButtons(content);
        }

        // Cleared only after a complete build. If an exception leaves the method earlier, the next
        // build is still treated as the first.
        mIsFirstCreateOrLoadContent = false;

        return content;
    }

    /**
     * Each button creates a passenger, lets initNewPassenger add business cards, and hands it to
     * addPassenger. Adults ask for bubble 11; children and seniors ask for bubble 11 with
     * scrolling disabled; bikes and dogs ask for no bubble.
     */
    public final void createAnonymousPassengersAddButtons(RecyclerViewContent content) {
        // Add buttons: Add new passengers
        if (mPassengers.canAddAdult()) {
            content.add(new AddHumanPassengerData("#travelers.overview.addAdult", true, new OnClickListener<AddHumanPassengerData>() {
                @Override
                public void onClick(View v, AddHumanPassengerData humanPassengerData) {
                    Adult passenger = new Adult();
                    initNewPassenger(passenger);
                    addPassenger(passenger, 11);
                }
            }));
        }
        // The button always starts with a Child. A later age entry can turn it into another type
        // through the age-change handler.
        if (mPassengers.canAddChildOrJuvenile()) {
            content.add(new AddHumanPassengerData(
                    "#travelers.overview.addChildOrJuvenile",
                    FeatureTogglesManager.isFeatureActive(FeatureKey.SENIOR_INPUT_ENABLED),
                    new OnClickListener<AddHumanPassengerData>() {
                        @Override
                        public void onClick(View v, AddHumanPassengerData humanPassengerData) {
                            Child passenger = new Child();
                            initNewPassenger(passenger);
                            addPassenger(passenger, 11, true);
                        }
                    }));
        }
        // Seniors share the adult limit, so this button needs both the feature toggle and
        // canAddAdult.
        if (FeatureTogglesManager.isFeatureActive(FeatureKey.SENIOR_INPUT_ENABLED) && mPassengers.canAddAdult()) {
            content.add(new AddHumanPassengerData("#travelers.overview.addSenior", false, new OnClickListener<AddHumanPassengerData>() {
                @Override
                public void onClick(View v, AddHumanPassengerData humanPassengerData) {
                    Senior passenger = new Senior();
                    initNewPassenger(passenger);
                    addPassenger(passenger, 11, true);
                }
            }));
        }
        // A single item holds both buttons, and each flag shows or hides its own button. The click
        // tells them apart by view id.
        if (mPassengers.canAddBike() || mPassengers.canAddDog()) {
            content.addEmptySpace(10);
            content.add(new AddOtherPassengerData(mPassengers.canAddDog(), mPassengers.canAddBike(), new OnClickListener<AddOtherPassengerData>() {
                @Override
                public void onClick(View v, AddOtherPassengerData addOtherPassengerData) {
                    if (v.getId() == R.id.button_add_bike) {
                        // Add and select new bike
                        Bike bike = new Bike();
                        initNewPassenger(bike);
                        addPassenger(bike);
                    } else if (v.getId() == R.id.button_add_dog) {
                        // Add and select new dog
                        Dog dog = new Dog();
                        initNewPassenger(dog);
                        addPassenger(dog);
                    }
                }
            }));
        }
    }

    /**
     * Adds a row for each remembered passenger who is not travelling, but only while canAddAdult
     * holds, whatever type the remembered passenger is. Each row can be tapped to add the
     * passenger. Except for the logged-in user's own entry, a row can also be swiped away with an
     * undo snackbar. Tutorial bubble 22 follows the selected entry.
     */
    public final void createRememberedPassengersAddButtons(RecyclerViewContent content, int newlyAddedPassengerId, int activeBubbleType) {
        // Add buttons: Add remembered passengers
        if (mRememberedPassengers != null && mPassengers.canAddAdult()) {
            // The third RememberedPassengerData argument is false for the first row and for the
            // row right after a tutorial bubble, and true for every other row.
            boolean onlyShowFirstDeleteButton = true;
            for (final RememberableTransportObject rememberedPassenger : mRememberedPassengers) {
                if (mPassengers.contains(rememberedPassenger.getId())) {
                    // Passengers already travelling get no add button
                    continue;
                }

                // The logged-in user's own entry gets a null dismiss listener; every other entry
                // gets the removal handler below.
                content.add(
                    new RememberedPassengerData(
                            rememberedPassenger, mPassengers, !onlyShowFirstDeleteButton,
                        new OnClickListener<RememberedPassengerData>() {
                            @Override
                            public void onClick(View v, RememberedPassengerData rememberedPassengerData) {
                                // Adding a remembered passenger requests bubble 11, the same as a
                                // new adult.
                                addPassenger(rememberedPassengerData.getPassenger(), 11);
                            }
                        },
                        mIsUserLoggedIn && (rememberedPassenger instanceof HumanPassenger) && ((HumanPassenger) rememberedPassenger).isMe()
                                ? null
                                : new OnDismissListener<RememberedPassengerData>() {
                            @Override
                            public boolean onDismiss(RememberedPassengerData rememberedPassengerData) {
                                final RememberableTransportObject removedPassenger = rememberedPassengerData.getPassenger();
                                // The index is read before removal so that undo can put the
                                // passenger back in the same place.
                                final int oldPosition = mRememberedPassengers.indexOf(removedPassenger);
                                final boolean removedFromList = mRememberedPassengers.remove(removedPassenger);
                                EventTracking.fireEvent(EventType.PASSENGERSTRIPE_DELETE);
                                // The list is rebuilt at once, but the relation cleanup waits for
                                // the timeout. Undo can then restore the passenger with its links
                                // intact.
                                reloadItems();

                                final Object LOCK = new Object(); // Lock for the concurrent snackbar access

                                // After the delay, the task dismisses the snackbar only if no
                                // newer task has replaced it. As long as the helper exists, it
                                // still cleans the removed passenger out of parent and child lists
                                // and reloads.
                                mSnackBarTimeoutRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mSnackbarHelper != null){
                                            synchronized (LOCK){
                                                if (mSnackBarTimeoutRunnable == this) {
                                                    mSnackbarHelper.dismiss();
                                                }
                                                cleanAllRelationsToRemovedPassenger(removedPassenger);
                                                reloadItems();
                                            }
                                        }
                                    }
                                };

                                // The snackbar and the delayed cleanup happen only when the
                                // passenger was removed, the helper exists and the fragment is
                                // resumed. Otherwise the task is never posted, and
                                // cleanAllRelationsToRemovedPassenger does not run for this
                                // removal.
                                if (removedFromList && mSnackbarHelper != null && isResumed()) {
                                    // Show the snackbar
                                    mSnackbarHelper.dismiss();
                                    mSnackbarHelper.getView().removeCallbacks(mSnackBarTimeoutRunnable);
                                    // The message casts the removed entry to HumanPassenger to
                                    // read its full name.
                                    String message = Wording.getString("#travelers.removedTraveler.toast.text", ((HumanPassenger) removedPassenger).getFullName());
                                    mSnackbarHelper.show(SnackbarHelper.SnackbarType.REMEMBERED_PASSENGER_UNDO, message, "#travelers.removedTraveler.toast.button", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Undo and timeout synchronize on the same LOCK. Undo
                                            // first removes the pending timeout task from the view
                                            // before reinserting the passenger.
                                            synchronized (LOCK){
                                                mSnackbarHelper.getView().removeCallbacks(mSnackBarTimeoutRunnable);
                                                // Example: a passenger removed from index 1 of three
                                                // entries leaves two, and since 1 < 2 it goes back
                                                // to index 1. An index no longer inside the list
                                                // makes it append.
                                                if (oldPosition > -1 && oldPosition < mRememberedPassengers.size()) {
                                                    mRememberedPassengers.add(oldPosition, removedPassenger);
                                                } else {
                                                    mRememberedPassengers.add(removedPassenger);
                                                }

                                                reloadItems();
                                                mSnackbarHelper.dismiss();
                                            }
                                        }
                                    });
                                    mSnackbarHelper.getView().postDelayed(mSnackBarTimeoutRunnable, 3000); // give them three seconds
                                }
                                return removedFromList;
                            }
                        }));
                onlyShowFirstDeleteButton = false;

                // Show the tutorial bubble of the selected remembered passenger
                if (newlyAddedPassengerId > -1 && rememberedPassenger.getId() == newlyAddedPassengerId && activeBubbleType > 0) {
                    // Bubble 22 comes from the human dismiss handler, which reloads with the
                    // removed passenger's id. That passenger no longer travels, so its tutorial
                    // bubble appears under its remembered row here.
                    RecyclerViewData rememberedPassengerBubble = createRememberedPassengerBubble(activeBubbleType, rememberedPassenger);
                    if (rememberedPassengerBubble != null) {
                        content.add(rememberedPassengerBubble);
                        onlyShowFirstDeleteButton = true;
                    }
                }
            }
        }

    }

    /**
     * Example: with passengers present and no adult, dog or bike slot left, the group-request link
     * is offered. If only the adult limit is reached, the group-reservation link is offered.
     * Otherwise no button is added.
     */
    public final void createGroupButton(RecyclerViewContent content) {
        if (!mPassengers.isEmpty() && (!mPassengers.canAddAdult() && !mPassengers.canAddDog() && !mPassengers.canAddBike())) {
            showGroupButton(content,Wording.getString("#travelers.summary.maxReachedHint.ButtonGroupRequest") ,Wording.getString("#travelers.summary.maxReachedHint.linkGroupRequest"));
        } else if (!mPassengers.canAddAdult()) {
            showGroupButton(content, Wording.getString("#travelers.summary.maxReachedHint.ButtonGroupReservation") ,Wording.getString("#travelers.summary.maxReachedHint.linkGroupReservation"));
        }
    }

    /**
     * The link comes from the wording and is parsed as a URI; a tap opens it with an ACTION_VIEW
     * intent.
     */
    public final void showGroupButton(RecyclerViewContent content, String label, String uriLabel) {
        content.add(new GroupPassengerData(label, new OnClickListener<GroupPassengerData>() {
            @Override
            public void onClick(View view, GroupPassengerData addHumanPassengerGroupData) {
                Uri uri = Uri.parse(uriLabel);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                PassengerSelectionActivityFragment.this.startActivity(intent);
            }
        }));
    }

    /**
     * Removes the passenger from the parent lists of travelling and remembered children, or from
     * the children lists of parents, depending on its type. The lists of existing objects change
     * in place with no update call. Removal depends on the equals of the list elements.
     */
    public final void cleanAllRelationsToRemovedPassenger(RememberableTransportObject removedPassenger) {
        for (TransportObject p : mPassengers) {
            if (p instanceof ChildOrJuvenile && removedPassenger instanceof Parent) {
                ChildOrJuvenile child = (ChildOrJuvenile) p;
                child.getParents().remove(removedPassenger);
            } else if (p instanceof Parent && removedPassenger instanceof ChildOrJuvenile) {
                Parent parent = (Parent) p;
                parent.getChildren().remove(removedPassenger);
            }
        }

        for (TransportObject p : mRememberedPassengers) {
            if (p instanceof ChildOrJuvenile && removedPassenger instanceof Parent) {
                ChildOrJuvenile child = (ChildOrJuvenile) p;
                child.getParents().remove(removedPassenger);
            } else if (p instanceof Parent && removedPassenger instanceof ChildOrJuvenile) {
                Parent parent = (Parent) p;
                parent.getChildren().remove(removedPassenger);
            }
        }
    }

    /**
     * Non-human objects and non-business users pass through unchanged. For the three business
     * groups, a human gets copyCard of the main card of the me passenger, looked up among
     * travelling passengers first and then among remembered ones. Nothing is added when there is
     * no me or no main card.
     */
    public final TransportObject initNewPassenger(TransportObject newPassenger) {
        if(newPassenger instanceof HumanPassenger) {
            if (mUserCustomerGroup != PersonProfile.CustomerGroupType.B2B &&
                    mUserCustomerGroup != PersonProfile.CustomerGroupType.BC &&
                    mUserCustomerGroup != PersonProfile.CustomerGroupType.BC_SIEMENS) {
                return newPassenger;
            }
            // business customers get a copy of the main card of "me"
            HumanPassenger me = mPassengers.getMe();

            if (me == null) me = mRememberedPassengers.getMe();
            if (me != null) {
                DiscountCard bcCard = me.getMainCard();
                if (bcCard != null) {
                    ((HumanPassenger) newPassenger).addDiscountCard(bcCard.copyCard());
                }
            }
        }
        return newPassenger;
    }

    /**
     * Creates the info bubble which is shown below the selected passenger.
     *
     * @param bubbleType      The type of the bubble
     * @param transportObject The selected passenger
     * @return the bubble or null if none is shown
     */
    public final RecyclerViewData createActivePassengerBubble(int bubbleType, TransportObject transportObject) {
        switch (bubbleType) {
            // Types 1 and 2 warn that an age change moved the passenger between adult and youth.
            // Both quote the domain's maximum youngster age.
            case 1:
                InlineInfoBubbleData.Builder builder = new InlineInfoBubbleData.Builder(getActivity());
                builder.arrowXPositionDp(45);
                builder.arrowPosition(InlineInfoBubbleData.ArrowPosition.TOP);
                builder.color(R.color.infobubble_warning);
                builder.icon(R.drawable.ic_info_outline_24dp, R.color.infobubble_warning);

                int youthAge = DomainDataManager.getInstance().getModel().getDomain().getMaxYoungsterAge();
                builder.titleText(Wording.getString("#travelers.infoBubble.travelerIsAlreadyAdult.content", Integer.valueOf(youthAge)));

                builder.paddingBottomDp(16);
                builder.showBorders(false);

                return builder.build();
            case 2:
                InlineInfoBubbleData.Builder builder2 = new InlineInfoBubbleData.Builder(getActivity());
                builder2.arrowXPositionDp(45);
                builder2.arrowPosition(InlineInfoBubbleData.ArrowPosition.TOP);
                builder2.color(R.color.infobubble_warning);
                builder2.icon(R.drawable.ic_info_outline_24dp, R.color.infobubble_warning);

                int maxAge = DomainDataManager.getInstance().getModel().getDomain().getMaxYoungsterAge();
                builder2.titleText(Wording.getString("#travelers.infoBubble.travelerIsStillYouthOrChild.content", Integer.valueOf(maxAge)));

                builder2.paddingBottomDp(16);
                builder2.showBorders(false);

                return builder2.build();
            case 10:
                // if no one is remembered as me, and I added a new remembered passenger
                if(!(mPassengers.containsMe() || mRememberedPassengers.containsMe())){
                    // Only a remembered human is asked. Choosing yes marks that passenger as me
                    // through edit() and update; otherwise the switch breaks and null is returned.
                    if(transportObject instanceof HumanPassenger && ((HumanPassenger) transportObject).isRemembered()){
                        InlineInfoBubbleData.Builder inbuiBuilder = createInfoBubbleBuilder();
                        inbuiBuilder.titleText("#travelers.infoBubble.isItYou.title");
                        inbuiBuilder.messageText("#travelers.infoBubble.isItYou.content");
                        inbuiBuilder.setButtonOneText("#travelers.infoBubble.isItYou.okButton");
                        inbuiBuilder.setButtonTwoText("#travelers.infoBubble.isItYou.cancelBut");
                        inbuiBuilder.setButtonOneClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(transportObject instanceof HumanPassenger){
                                    try {
                                        final HumanPassenger editHumanPassenger = (HumanPassenger) transportObject.edit();
                                        editHumanPassenger.setMe(true);
                                        mPassengers.update(editHumanPassenger);
                                    } catch (PassengerNotFoundException e) {
                                        // A missing passenger is only printed; the reload after it
                                        // still runs.
                                        e.printStackTrace();
                                    }
                                }
                                reloadItems();
                            }});
                        inbuiBuilder.setButtonTwoClick(mReloadItemsClickListener);
                        return inbuiBuilder.build();
                    }
                }
                break;
            // Type 11 offers parent-child links only when a family-card holder travels. The
            // feature toggle chooses the rules that allow young parents.
            case 11:

                if (mFoundParentWithFamilyCard) {
                    if (FeatureTogglesManager.isFeatureActive(FeatureKey.ALLOW_YOUNGSTERS_AS_PARENTS)) {
                        return createParentChildInfoBubbleWithYoungParentsFor(transportObject);
                    }

                    return createParentChildInfoBubbleFor(transportObject);
                }

                break;
        }
        return null;
    }

    /**
     * Offers to link an adult with children, or a child with adults, by counting candidates. One
     * candidate is linked directly on confirmation, several open the selection screen, and none
     * yields no bubble.
     */
    public final RecyclerViewData createParentChildInfoBubbleFor(TransportObject transportObject) {
        if (transportObject instanceof Adult) {
            final Adult adultCopy = (Adult) transportObject.edit();
            // contains calls the anonymous object's equals against each list element, which
            // matches any Adult with the same id. This matches by id and not by the element
            // class's own equals. Only children who canAddParent and are not yet linked to this
            // adult count.
            final ArrayList<TransportObject> childrenFound = mPassengers.filter(new Passengers.TransportObjectFilter() {@Override public boolean matches(TransportObject o) {return (o instanceof ChildOrJuvenile && ((ChildOrJuvenile) o).canAddParent() && !(((ChildOrJuvenile) o).getParents().contains(new Object() {@Override public boolean equals(Object o) {return o instanceof Adult && ((Adult) o).getId() == adultCopy.getId();}})));}});
            if (childrenFound.size() == 1) {
                final ChildOrJuvenile children = (ChildOrJuvenile) childrenFound.get(0);

                InlineInfoBubbleData.Builder builder = createInfoBubbleBuilder();
                builder.titleText("#travelers.infoBubble.yourParents.header");
                builder.messageText("#travelers.infoBubble.yourParents.content");
                builder.setButtonOneText("#travelers.infoBubble.yourParents.okButton");
                builder.setButtonTwoText("#travelers.infoBubble.yourParents.cancelButton");
                builder.setButtonOneClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both sides of the link are set on edit() results and then written back.
                        // A PassengerNotFoundException is only printed, and the list reloads
                        // either way.
                        final ChildOrJuvenile editChildOrJuvenile = (ChildOrJuvenile) children.edit();
                        editChildOrJuvenile.addParent(adultCopy);
                        adultCopy.addChild(editChildOrJuvenile);

                        // try update the adult and youth.

                        try {
                            mPassengers.update(adultCopy);
                            mPassengers.update(editChildOrJuvenile);
                        } catch (PassengerNotFoundException e) {
                            e.printStackTrace();
                        }

                        reloadItems();
                    }
                });
                builder.setButtonTwoClick(mReloadItemsClickListener);
                return builder.build();
            } else if (childrenFound.size() > 1) {
                InlineInfoBubbleData.Builder builder = createInfoBubbleBuilder();
                builder.titleText("#travelers.infoBubble.addParents.header");
                builder.messageText("#travelers.infoBubble.addParents.content");
                builder.setButtonOneText("#travelers.infoBubble.addParents.okButton");
                builder.setButtonTwoText("#travelers.infoBubble.addParents.cancelButton");
                builder.setButtonOneClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startParentChildRelationActivity(adultCopy, false);
                    }
                });
                builder.setButtonTwoClick(mReloadItemsClickListener);

                return builder.build();
            }
        } else if (transportObject instanceof ChildOrJuvenile && ((ChildOrJuvenile) transportObject).canAddParent()) {
            // Children who cannot take another parent skip this branch and get no bubble.
            final ChildOrJuvenile childOrJuvenileCopy = (ChildOrJuvenile) transportObject.edit();
            // Candidates are adults whose children list does not yet hold this child, matched by
            // id the same way as above.
            final ArrayList<TransportObject> parentsFound = mPassengers.filter(new Passengers.TransportObjectFilter() {@Override public boolean matches(TransportObject o) {return (o instanceof Adult && !(((Adult) o).getChildren().contains(new Object() {@Override public boolean equals(Object o) {return (o instanceof ChildOrJuvenile && ((ChildOrJuvenile) o).getId() == childOrJuvenileCopy.getId());}})));}});
            if (parentsFound.size() == 1) {
                InlineInfoBubbleData.Builder builder = createInfoBubbleBuilder();
                builder.titleText("#travelers.infoBubble.yourChild.header");
                builder.messageText("#travelers.infoBubble.yourChild.content");
                builder.setButtonOneText("#travelers.infoBubble.yourChild.okButton");
                builder.setButtonTwoText("#travelers.infoBubble.yourChild.cancelButton");
                builder.setButtonOneClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // take the adult that was found as parent
                        Adult parentCopy = null;
                        // The adult is looked up again in mPassengers at click time, by the id
                        // found when the bubble was built, and then edited.
                        for (TransportObject p : mPassengers) {
                            if (p instanceof Adult && p.getId() == parentsFound.get(0).getId()) {
                                parentCopy = (Adult) p.edit();
                                break;
                            }
                        }

                        childOrJuvenileCopy.addParent(parentCopy);
                        parentCopy.addChild(childOrJuvenileCopy);

                        try {
                            mPassengers.update(parentCopy);
                            mPassengers.update(childOrJuvenileCopy);
                        } catch (PassengerNotFoundException e) {
                            e.printStackTrace();
                        }

                        reloadItems();
                    }
                });
                builder.setButtonTwoClick(mReloadItemsClickListener);
                return builder.build();
            } else if (parentsFound.size() > 1) {
                InlineInfoBubbleData.Builder builder = createInfoBubbleBuilder();
                builder.titleText("#travelers.infoBubble.addParent.header");
                builder.messageText("#travelers.infoBubble.addParent.content");
                builder.setButtonOneText("#travelers.infoBubble.addParent.okButton");
                builder.setButtonTwoText("#travelers.infoBubble.addParent.cancelButton");
                builder.setButtonOneClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startParentChildRelationActivity(childOrJuvenileCopy, true);
                    }
                });
                builder.setButtonTwoClick(mReloadItemsClickListener);

                return builder.build();
            }
        }
        return null;
    }

    /**
     * With young parents allowed, an Adult is treated only as a parent and a Child only as a
     * child. A Juvenile is treated first as a child and, if that yields no bubble, as a parent.
     * Other types get none.
     */
    public final RecyclerViewData createParentChildInfoBubbleWithYoungParentsFor(TransportObject transportObject) {
        if (transportObject instanceof Adult) {
            return createParentChildInfoBubbleWithYoungParentsForParent((Adult) transportObject);
        }
        if (transportObject instanceof Juvenile) {
            RecyclerViewData childBubble = createParentChildInfoBubbleWithYoungParentsForChild((ChildOrJuvenile) transportObject);

            if (childBubble == null) {
                return createParentChildInfoBubbleWithYoungParentsForParent((Parent) transportObject);
            } else {
                return childBubble;
            }
        }
        if (transportObject instanceof Child) {
            return createParentChildInfoBubbleWithYoungParentsForChild((Child) transportObject);
        }
        return null;
    }

    public final RecyclerViewData createParentChildInfoBubbleWithYoungParentsForChild(final ChildOrJuvenile childObj) {
        if (childObj.canAddParent()) {
            final ChildOrJuvenile childCopy = (ChildOrJuvenile) childObj.edit();
            // Candidates are Parents of a different exact class than the child that do not yet
            // hold this child; for example, a Juvenile is never offered another Juvenile.
            final ArrayList<TransportObject> parentsFound = mPassengers.filter(new Passengers.TransportObjectFilter() {@Override public boolean matches(TransportObject obj) {return ((obj instanceof Parent) && !(childObj.getClass().equals(obj.getClass())) && !(((Parent) obj).getChildren().contains(new Object() {@Override public boolean equals(Object o) {return ((o instanceof ChildOrJuvenile) && ((ChildOrJuvenile) o).getId() == childCopy.getId());}})));}});
            if (parentsFound.size() == 1) {
                InlineInfoBubbleData.Builder builder = createInfoBubbleBuilder();
                builder.titleText("#travelers.infoBubble.yourChild.header");
                builder.messageText("#travelers.infoBubble.yourChild.content");
                builder.setButtonOneText("#travelers.infoBubble.yourChild.okButton");
                builder.setButtonTwoText("#travelers.infoBubble.yourChild.cancelButton");
                builder.setButtonOneClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // take the parent that was found as parent
                        Parent parentCopy = null;
                        // The chosen parent is looked up again by id at click time and passed
                        // through createCopy before linking.
                        for (TransportObject p : mPassengers) {
                            if (p instanceof Parent && p.getId() == parentsFound.get(0).getId()) {
                                parentCopy = (Parent) TransportObject.createCopy(p);
                                break;
                            }
                        }

                        childCopy.addParent(parentCopy);
                        parentCopy.addChild(childCopy);

                        try {
                            mPassengers.update((HumanPassenger) parentCopy);
                            mPassengers.update(childCopy);
                        } catch (PassengerNotFoundException e) {
                            e.printStackTrace();
                        }

                        reloadItems();
                    }
                });
                builder.setButtonTwoClick(mReloadItemsClickListener);
                return builder.build();
            } else if (parentsFound.size() > 1) {
                InlineInfoBubbleData.Builder builder = createInfoBubbleBuilder();
                builder.titleText("#travelers.infoBubble.addParent.header");
                builder.messageText("#travelers.infoBubble.addParent.content");
                builder.setButtonOneText("#travelers.infoBubble.addParent.okButton");
                builder.setButtonTwoText("#travelers.infoBubble.addParent.cancelButton");
                builder.setButtonOneClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startParentChildRelationActivity(childCopy, true);
                    }
                });
                builder.setButtonTwoClick(mReloadItemsClickListener);

                return builder.build();
            }
        }
        return null;
    }

    public final RecyclerViewData createParentChildInfoBubbleWithYoungParentsForParent(final Parent parentObj) {

        final Parent parentCopy = (Parent) TransportObject.createCopy((TransportObject) parentObj);
        // Children count when they can take a parent, are not yet linked to this parent, and
        // either the parent is an Adult or the child is a Child. For example, a juvenile parent is
        // offered only Child passengers, never Juveniles.
        final ArrayList<TransportObject> childrenFound = mPassengers.filter(new Passengers.TransportObjectFilter() {@Override public boolean matches(TransportObject o) {return (o instanceof ChildOrJuvenile && (((ChildOrJuvenile) o).canAddParent()) && ((parentObj instanceof Adult) || (o instanceof Child)) && !(((ChildOrJuvenile) o).getParents().contains(new Object() {@Override public boolean equals(Object o) {return (o instanceof Parent && ((Parent) o).getId() == parentCopy.getId());}})));}});
        if (childrenFound.size() == 1) {
            final ChildOrJuvenile childFound = (ChildOrJuvenile) childrenFound.get(0);

            InlineInfoBubbleData.Builder builder = createInfoBubbleBuilder();
            builder.titleText("#travelers.infoBubble.yourParents.header");
            builder.messageText("#travelers.infoBubble.yourParents.content");
            builder.setButtonOneText("#travelers.infoBubble.yourParents.okButton");
            builder.setButtonTwoText("#travelers.infoBubble.yourParents.cancelButton");
            builder.setButtonOneClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same confirmation path as in createParentChildInfoBubbleFor, here with the
                    // createCopy result of the parent.
                    final ChildOrJuvenile editChildOrJuvenile = (ChildOrJuvenile) childFound.edit();
                    editChildOrJuvenile.addParent(parentCopy);
                    parentCopy.addChild(editChildOrJuvenile);

                    // try update the adult and youth.

                    try {
                        mPassengers.update((HumanPassenger) parentCopy);
                        mPassengers.update(editChildOrJuvenile);
                    } catch (PassengerNotFoundException e) {
                        e.printStackTrace();
                    }

                    reloadItems();
                }
            });
            builder.setButtonTwoClick(mReloadItemsClickListener);
            return builder.build();
        } else if (childrenFound.size() > 1) {
            InlineInfoBubbleData.Builder builder = createInfoBubbleBuilder();
            builder.titleText("#travelers.infoBubble.addParents.header");
            builder.messageText("#travelers.infoBubble.addParents.content");
            builder.setButtonOneText("#travelers.infoBubble.addParents.okButton");
            builder.setButtonTwoText("#travelers.infoBubble.addParents.cancelButton");
            builder.setButtonOneClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startParentChildRelationActivity((HumanPassenger) parentCopy, false);
                }
            });
            builder.setButtonTwoClick(mReloadItemsClickListener);

            return builder.build();
        }
        return null;
    }

    /**
     * Green styling shared by the tutorial and parent-child bubbles. The age warnings in
     * createActivePassengerBubble build their own warning-coloured builder.
     */
    @NonNull
    public final InlineInfoBubbleData.Builder createInfoBubbleBuilder() {
        InlineInfoBubbleData.Builder builder = new InlineInfoBubbleData.Builder(getActivity());
        builder.arrowXPositionDp(45);
        builder.arrowPosition(InlineInfoBubbleData.ArrowPosition.TOP);
        builder.color(R.color.ticketshop_green_3);
        builder.icon(R.drawable.ic_info_outline_24dp, R.color.ticketshop_green_3);
        builder.paddingBottomDp(16);
        builder.showBorders(false);
        return builder;
    }

    /**
     * Only type 22 yields a bubble. It needs a deletable human who is not travelling and is not
     * the logged-in user's own entry, and only while TutorialBubbleDisplayRule22 is fulfilled.
     * Showing the bubble and swiping it away each fire a tracking event.
     */
    public final RecyclerViewData createRememberedPassengerBubble(int bubbleType, final TransportObject obj) {
        if (bubbleType == 22) {
            if (!mPassengers.contains(obj) && obj instanceof HumanPassenger) {
                HumanPassenger humanPassenger = (HumanPassenger) obj;
                if (humanPassenger.isPassengerDeletable() && !(mIsUserLoggedIn && humanPassenger.isMe())) {
                    TutorialBubbleDisplayRule22 bubbleRule = new TutorialBubbleDisplayRule22();
                    boolean isEnabled = bubbleRule.isFulfilled();
                    if (isEnabled) {
                        // Log bubble show
                        TutorialBubbleType.TB0022.fireShowEvent();
                        InlineInfoBubbleData.Builder builder = createInfoBubbleBuilder();
                        builder.titleText(TutorialBubbleType.TB0022.getTitle(humanPassenger.getFirstName(), humanPassenger.getLastName()));
                        builder.messageText(TutorialBubbleType.TB0022.getText(humanPassenger.getFullName()));
                        builder.swipeable(true);
                        builder.dismissListener(new OnDismissListener<InlineInfoBubbleData>() {
                            @Override
                            public boolean onDismiss(InlineInfoBubbleData data) {
                                // Log bubble hide
                                TutorialBubbleType.TB0022.fireDismissEvent();
                                return true;
                            }
                        });
                        return builder.build();
                    }
                }
            }
        }
        return null;
    }

    /**
     * An attendant is not removed by id. It is dropped by clearing it on the attended passenger
     * and updating that passenger. Returns false when that passenger is not found; a
     * PassengerRulesViolatedException from update reaches the caller, which handles the dog limit.
     */
    public final boolean deleteAttendant(Attendant attendantObj) {
        try {
            final HumanPassenger attendedPersonCopy = (HumanPassenger) attendantObj.getAttendedPerson().edit();
            attendedPersonCopy.setAttendant(null);
            mPassengers.update(attendedPersonCopy);
        } catch (PassengerNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same approach for an assist dog: it is cleared on the assisted passenger, and a missing
     * passenger gives false.
     */
    public final boolean deleteAssistDog(Dog assistDogObj) {
        try {
            final HumanPassenger assistedPersonCopy = (HumanPassenger) assistDogObj.getAssistedPassenger().edit();
            assistedPersonCopy.setAssistDog(null);
            mPassengers.update(assistedPersonCopy);
        } catch (PassengerNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Adds a new passenger to the overview and reloads the list with the new passenger selected.
     *
     * @param transportObject - The passenger which is newly added.
     */
    public final void addPassenger(TransportObject transportObject) {
        addPassenger(transportObject, false);
    }

    /**
     * The overloads all end in the three-argument form. A bubble id of 0 puts no bubble type in
     * the reload bundle, and scrolling stays enabled unless asked otherwise.
     */
    public final void addPassenger(TransportObject transportObject, int bubbleId) {
        addPassenger(transportObject, bubbleId, false);
    }

    public final void addPassenger(TransportObject transportObject, boolean disableScrolling) {
        addPassenger(transportObject, 0, disableScrolling);
    }

    /**
     * On success, the summary records an ADD for this class, and the expanded row is cleared so
     * the new passenger is selected by id with the requested bubble. When the rules reject the
     * passenger, the list just reloads and nothing else changes.
     */
    public final void addPassenger(TransportObject transportObject, int bubbleId, boolean disableScrolling) {

        try {
            mPassengers.add(transportObject);
            mLastOperation = new Pair<DetailedPassengersSummarizer.Operation, Class<? extends TransportObject>>(DetailedPassengersSummarizer.Operation.ADD, transportObject.getClass());
            mCurrentSelectedHumanPassenger = null;
            reloadItems(transportObject.getId(), bubbleId, disableScrolling);
        } catch (PassengerRulesViolatedException e) {
            reloadItems();
        }
    }


    /*
     * #########################
     * --- LISTENER METHODS: ---
     * #########################
     */

    /**
     * Starts the activity for selecting the parents of the passenger.
     *
     * @param humanPassengerData The passenger data
     */
    public final void onSelectedParentsClicked(final HumanPassengerData humanPassengerData) {
        // The result returns with request code 4651 and is applied by handleSelectedParents.
        startParentChildRelationActivity(humanPassengerData.getHumanPassenger(), true);
    }

    public final void startParentChildRelationActivity(HumanPassenger humanPassenger, boolean selectParents) {
        // the activity gets all travelling and remembered passengers
        TransportObjects allTravellers = new TransportObjects<>();
        allTravellers.addAll(mPassengers);
        if (mRememberedPassengers != null) {
            // addAllUnique adds the remembered passengers on top of the travelling ones already
            // copied in.
            allTravellers.addAllUnique(mRememberedPassengers);
        }
        // request codes: 4651 for selecting parents, 4650 for selecting children
        PassengersParentChildrenRelationsSelectionActivity.startForResult(PassengerSelectionActivityFragment.this, selectParents ? 4651 : 4650, allTravellers, humanPassenger.getId(), selectParents? 0 : 1);
        // Set after starting, so the 4650 or 4651 result knows which passenger it belongs to.
        mEditedPassenger = humanPassenger;
    }

    public final void onChallengedSettingsClicked(final HumanPassengerData humanPassengerData) {
        // The 4653 result is handled by handleChallengedSettingsPassenger, which finds the old
        // passenger by the returned id.
        PassengersChallengedSettingsActivity.startForResult(PassengerSelectionActivityFragment.this, 4653, mPassengers, humanPassengerData.getHumanPassenger().getId(), mAllDiscountCards);
    }

    public final void onAddOrEditPersonClicked(final HumanPassengerData humanPassengerData) {
        // The 4654 result goes to handleRememberOrUpdatePassenger. The last argument is true only
        // for the two BC customer groups.
        RememberOrUpdatePassengerActivity.startForResult(PassengerSelectionActivityFragment.this, 4654, mPassengers, humanPassengerData.getHumanPassenger().getId(), mIsUserLoggedIn,
                mUserCustomerGroup == PersonProfile.CustomerGroupType.BC || mUserCustomerGroup == PersonProfile.CustomerGroupType.BC_SIEMENS);
    }

    /**
     * The selection changes only when the current input validates. The keyboard is hidden, the
     * previous row collapses, and tapping the same header again leaves nothing selected. No reload
     * happens here; only collapse and showActions are called on the row data.
     */
    public final OnClickListener<HumanPassengerData> mOnHeaderClickedListener = new OnClickListener<HumanPassengerData>() {
        @Override
        public void onClick(View v, HumanPassengerData humanPassengerData) {
            if (validateDataAndFocusInvalidDataInputView()) {
                // Hide the soft keyboard, if open
                if (getView() != null) {
                    SystemUtils.hideSoftKeyboard(getView().findFocus());
                }

                // Collapse previous selected passenger, if available
                if (mCurrentSelectedHumanPassenger != null) {
                    mCurrentSelectedHumanPassenger.collapse();
                }

                if (mCurrentSelectedHumanPassenger == humanPassengerData) {
                    mCurrentSelectedHumanPassenger = null;
                } else {
                    mCurrentSelectedHumanPassenger = humanPassengerData;
                    mCurrentSelectedHumanPassenger.showActions();
                }

            }
        }
    };

    /**
     * OnDismissListener which is called when a human passenger is removed from the list.
     */
    public OnDismissListener<HumanPassengerData> mOnDismissListener = new OnDismissListener<HumanPassengerData>() {
        // A swiped human is removed by id. A remembered passenger returns to the remembered list
        // with its links untouched and fires a tracking event. An unremembered one is first
        // unlinked from all parents and children. A successful removal reloads with bubble 22 for
        // its id.
        @Override
        public boolean onDismiss(HumanPassengerData humanPassengerData) {
            // Hide the soft keyboard, when open
            if (getView() != null) {
                SystemUtils.hideSoftKeyboard(getView().findFocus());
            }

            boolean removedFromList = false;

            try {
                final HumanPassenger humanPassenger = humanPassengerData.getHumanPassenger();
                removedFromList = mPassengers.remove(humanPassenger.getId()) != null;

                if (removedFromList) {
                    mLastOperation = new Pair<DetailedPassengersSummarizer.Operation, Class<? extends TransportObject>>(DetailedPassengersSummarizer.Operation.REMOVE, humanPassenger.getClass());
                    // Check if the removed passenger was remembered: If yes, keep it in the remembered list
                    if (humanPassenger.isRemembered()) {
                        // getBy decides between add and replace, so this call does not put a
                        // second entry with the same id into the remembered list.
                        if(mRememberedPassengers.getBy(humanPassenger.getId()) == null){
                            mRememberedPassengers.add(humanPassenger);
                        } else {
                            mRememberedPassengers.replace(humanPassenger); // no duplicate entity
                        }

                        // Fire event if a person was deleted
                        EventType event = humanPassenger.isMe()
                                ? EventType.PASSENGERSTRIPE_ME_REMOVE
                                : EventType.PASSENGERSTRIPE_NOTME_REMOVE;
                        EventTracking.fireEvent(event);
                    } else { // update all relating parents or children
                        // 1. Parent => remove me as child parent from all children
                        if (humanPassenger instanceof Parent && ((Parent) humanPassenger).hasChildren()) {
                            Parent parentToRemove = (Parent) humanPassenger;
                            // Each child is unlinked on its edit() result and written with
                            // updateIgnoreNotFound. The iterator then drops it from the removed
                            // parent's own list, which avoids modifying the list while looping
                            // over it.
                            Iterator<ChildOrJuvenile> iterator = parentToRemove.getChildren().iterator();

                            while (iterator.hasNext()) {
                                ChildOrJuvenile c = (ChildOrJuvenile) iterator.next().edit();
                                c.removeParent(parentToRemove);
                                mPassengers.updateIgnoreNotFound(c);
                                iterator.remove();
                            }
                        }

                        // 2. Child => remove me as a parent from all parents
                        if (humanPassenger instanceof ChildOrJuvenile) {
                            // Parents are handled the same way, and the loop empties the child's
                            // own parent list through its iterator.
                            ChildOrJuvenile childToRemove = (ChildOrJuvenile) humanPassenger.edit();
                            if (childToRemove.hasParents()) {
                                Iterator<Parent> iterator = childToRemove.getParents().iterator();
                                while (iterator.hasNext()) {
                                    HumanPassenger parent = (HumanPassenger) ((HumanPassenger) iterator.next()).edit();
                                    ((Parent) parent).removeChild(childToRemove);
                                    mPassengers.updateIgnoreNotFound(parent);
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    reloadItems(humanPassenger.getId(), 22);
                }
            } catch (PassengerRulesViolatedException e) {
                // A dog-limit violation opens the warning bubble at the row's adapter position and
                // reports the swipe as not done. Other rule violations are only logged.
                if (e.getExceptionCause() == PassengerRulesViolatedException.ExceptionCause.DOG_LIMIT_REACHED) {
                    showDogRemovalBubble(humanPassengerData.getHumanPassenger(), getAdapter().indexOf(humanPassengerData));
                } else {
                    L.error(TAG, "onDismiss", "removal of passenger throws PassengerRulesViolatedException.");
                }
            }

            return removedFromList;
        }
    };


    /*
     * ##########################################################
     * --- RELOAD METHODS TO RELOAD ITEMS AFTER CHANGED STATE ---
     * ##########################################################
     */

    public final void reloadItems(int newlySelectedId) {
        reloadItems(newlySelectedId, -1, false);
    }

    public final void reloadItems(int newlySelectedId, int bubbleType) {
        reloadItems(newlySelectedId, bubbleType, false);
    }

    /**
     * Example: reloadItems(7, 11) gives a bundle with selectedId 7 and bubbleType 11.
     * reloadItems(7) leaves out bubbleType, which createOrLoadContent reads as -1.
     */
    public final void reloadItems(int newlySelectedId, int bubbleType, boolean disableScrolling) {

        // Add the new selected id to the bundle which is transmitted
        Bundle bundle = new Bundle();
        bundle.putInt("selectedId", newlySelectedId);
        if (bubbleType > 0) {
            bundle.putInt("bubbleType", bubbleType);
        }
        if(disableScrolling){
            bundle.putBoolean("disableScrolling", true);
        }
        reloadItems(bundle);
    }

    @Override
    public MainViewHolder createViewHolderFor(LayoutInflater inflater, ViewGroup parent, ItemViewType viewType) {
        // Maps this screen's item types to inflated layouts and view holders; every other type
        // goes to the superclass.
        switch (viewType) {
            case HUMAN_PASSENGER:
                View humanPassengerView = inflater.inflate(R.layout.viewholder_passenger_selection_human_passenger, parent, false);
                return new HumanPassengerViewHolder(humanPassengerView);

            case OTHER_PASSENGER:
                View otherPassengerView = inflater.inflate(R.layout.viewholder_passenger_selection_other_passenger, parent, false);
                return new OtherPassengerViewHolder(otherPassengerView);

            case REMEMBERED_PASSENGERS:
                View rememberedPassengerView = inflater.inflate(R.layout.viewholder_passenger_selection_add_remembered_passenger, parent, false);
                return new RememberedPassengerViewHolder(rememberedPassengerView);

            case ADD_HUMAN_PASSENGER_BUTTON:
                View addHumanPassengerView = inflater.inflate(R.layout.viewholder_passenger_selection_add_human_passenger, parent, false);
                return new AddHumanPassengerViewHolder(addHumanPassengerView);

            case ADD_OTHER_PASSENGERS:
                View addOtherPassengersView = inflater.inflate(R.layout.viewholder_passenger_selection_add_other_passenger, parent, false);
                return new AddOtherPassengerViewHolder(addOtherPassengersView);
            case GROUP_PASSENGER_BUTTON:
                View groupPassengerView = inflater.inflate(R.layout.viewholder_passenger_selection_group_passenger, parent, false);
                return new GroupPassengerViewHolder(groupPassengerView);
        }

        return super.createViewHolderFor(inflater, parent, viewType);
    }

    /*
     * ##########################################
     * --- REMOVAL WARNING BUBBLE FOR PASSENGER ---
     * ##########################################
     */

    /**
     * Shows a bubble which warns the user that removing the passenger also removes a number of dogs
     * from the passengers list.
     *
     * @param objectToDelete The object which is marked for the deletion.
     * @param recyclerPosition The position of the viewholder in the recycler view
     */
    public final void showDogRemovalBubble(TransportObject objectToDelete, int recyclerPosition) {
        // If fragment manager is null wait
        if (getFragmentManager() != null) {
            // A bubble already added under the tag infobubble blocks a second one. With no
            // fragment manager, nothing is shown.
            Fragment fragment = getFragmentManager().findFragmentByTag("infobubble");
            if (fragment != null && fragment.isAdded()) {
                return;
            }
        } else {
            return;
        }

        // Get all dogs and calculate the number which gets removed
        Passengers copyPassengerList = new Passengers(mPassengers);
        // Counts dogs on a copy of the list: while the object still cannot be removed, one
        // non-assist dog is taken out and the counter rises. Example: if removal is allowed after
        // two dogs go, the count is 2. If it is allowed at once, the count is 0 and the bike text
        // is used.
        TransportObject copyObject = copyPassengerList.getBy(objectToDelete.getId());
        int nrOfDogsToDelete = 0;
        while (!copyPassengerList.canRemove(copyObject)) {
            for (TransportObject o : copyPassengerList) {
                if (o instanceof Dog && !((Dog) o).isAssistDog()) {
                    copyPassengerList.remove(o.getId());
                    break;
                }
            }
            nrOfDogsToDelete++;
        }

        // Calculate bubble top spacing
        View view = mRecyclerView.getLayoutManager().findViewByPosition(recyclerPosition);
        // The row at the given adapter position supplies the offset. Its top, which is bottom
        // minus height, plus the header height places the bubble just below the header. Human and
        // other rows use different header ids.
        View headerView = view.findViewById(R.id.human_passenger_header);
        if (headerView == null) {
            headerView = view.findViewById(R.id.other_passenger_header);
        }

        // Show bubble which alerts about dog removal
        Bundle callbackBundle = new Bundle();
        // The id and the dog count travel in the callback bundle, so onButtonOneClick can repeat
        // the removal on the real list.
        callbackBundle.putInt("id", objectToDelete.getId());
        callbackBundle.putInt("nrOfDogsToDelete", nrOfDogsToDelete);

        InfoBubbleFragment.Builder infoBubbleBuilder = new InfoBubbleFragment.Builder(getActivity());
        infoBubbleBuilder.arrowXPositionDp(45);
        infoBubbleBuilder.arrowPosition(InfoBubbleFragment.ArrowPosition.TOP);
        infoBubbleBuilder.color(R.color.oebb_red_c3);
        infoBubbleBuilder.icon(R.drawable.ic_info_outline_24dp);
        infoBubbleBuilder.titleText("#travelers.infoBubble.removeTraveler.header");
        infoBubbleBuilder.messageText(getWarningBubbleContent(nrOfDogsToDelete));
        // Both button listeners are null here. The 4658 id given to build is what onButtonOneClick
        // checks.
        infoBubbleBuilder.buttonOne("#travelers.infoBubble.removeTraveler.buttonOk", null);
        infoBubbleBuilder.buttonTwo("#travelers.infoBubble.removeTraveler.cancel", null);
        infoBubbleBuilder.paddingTop(view.getBottom() - view.getHeight() + headerView.getHeight());
        infoBubbleBuilder.blockClicks(true);
        infoBubbleBuilder.withShadow(true);

        // 4658 identifies the dog removal bubble in onButtonOneClick
        InfoBubbleFragment f = infoBubbleBuilder.build(4658, callbackBundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
        // The tag infobubble is what the check at the top of this method looks for. The back-stack
        // entry lets the back key close the bubble.
        fragmentTransaction.add(R.id.fragment, f, "infobubble");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Creates the warning text for the removal bubble depending on how many dogs are attached to the
     * deleted item.
     * @param nrOfDogsToDelete The number of dogs which get removed with the passenger
     * @return Warning text for the removal action.
     */
    public final String getWarningBubbleContent(int nrOfDogsToDelete) {
        // Cases 0 and 1 return wording keys as they are. Larger counts return text already filled
        // in with the count by Wording.getString.
        String msg = "";
        switch (nrOfDogsToDelete) {
            case 0:
                msg = "#travelers.infoBubble.removeTraveler.contentBike";
                break;
            case 1:
                msg = "#travelers.infoBubble.removeTraveler.contentDog_one";
                break;
            default:
                msg = Wording.getString("#travelers.infoBubble.removeTraveler.contentDog_many", String.valueOf(nrOfDogsToDelete));
                break;
        }
        return msg;
    }


    /*
     * #####################################
     * --- ON ACTIVITY RESULT HANDLING ---
     * #####################################
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes: 4650 is children chosen for a Parent, 4651 is parents chosen for a child
        // or juvenile, 4652 is discount cards, 4653 is challenged settings, and 4654 is add or
        // edit. Changes are applied only on RESULT_OK.
        if (requestCode == 4650) {
            // children selected
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Integer> idsFromCallback = data.getExtras().getIntegerArrayList("RelatablePassengersIds");
                // instanceof is false for null, so a lost edited passenger skips the relation
                // update.
                if (mEditedPassenger instanceof Parent) {
                    handleSelectedChildren(idsFromCallback);
                    reloadItems();
                }
            }
        } else if (requestCode == 4651) {
            // parents selected
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Integer> idsFromCallback = data.getExtras().getIntegerArrayList("RelatablePassengersIds");
                if (mEditedPassenger instanceof ChildOrJuvenile) {
                    handleSelectedParents(idsFromCallback);
                    reloadItems();
                }
            }
        } else if (requestCode == 4652) {
            // discount cards edited
            if (resultCode == Activity.RESULT_OK) {
                List<DiscountCard> discountCardsFromCallback = DiscountCardsActivity.getSelectedCardsFromResult(data);
                // The returned cards replace those on an edit() result of the edited passenger,
                // which is then written back and reselected with bubble 11.
                mEditedPassenger = (HumanPassenger) mEditedPassenger.edit();
                mEditedPassenger.setDiscountCards(discountCardsFromCallback);

                // And finally update the passengers
                try {
                    mPassengers.update(mEditedPassenger);
                } catch (PassengerNotFoundException e) {
                    e.printStackTrace();
                }

                reloadItems(mEditedPassenger.getId(), 11);
            }
            // Cleared for any 4652 result, including a cancel.
            mEditedPassenger = null;
        }

        // challenged settings edited
        if (requestCode == 4653 && resultCode == Activity.RESULT_OK) {
            handleChallengedSettingsPassenger(data);
        }
        // passenger added or updated
        if (requestCode == 4654) {
            if (resultCode == Activity.RESULT_OK) {
                handleRememberOrUpdatePassenger(data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles parents and children relations after a passenger is already updated or added new as a remembered passenger from the sheet.
     * @param data returned data from the intent after editing addupdate passenger activity.
     */
    public final void handleRememberOrUpdatePassenger(Intent data) {
        HumanPassenger updatedPassenger = (HumanPassenger) data.getExtras().getParcelable("passengers.human.passenger");
        // The returned passenger is passed through createCopy before use, and its previous state
        // is read from mPassengers by the same id.
        updatedPassenger = (HumanPassenger) TransportObject.createCopy(updatedPassenger);
        HumanPassenger oldPassenger = (HumanPassenger) mPassengers.getBy(updatedPassenger.getId());
        // First, every existing link of the old passenger is removed from the other side. A
        // counterpart missing from mPassengers is replaced in the remembered list, but only if it
        // is remembered.
        if (oldPassenger instanceof Parent) {

            Parent oldParent = (Parent) oldPassenger;
            ArrayList<ChildOrJuvenile> oldParentsChildren = oldParent.getChildren();

            for (ChildOrJuvenile c : oldParentsChildren) {
                ChildOrJuvenile editOldParentsChild = (ChildOrJuvenile) c.edit();
                editOldParentsChild.removeParent(oldParent);
                try {
                    mPassengers.update(editOldParentsChild);
                } catch (PassengerNotFoundException e) {

                    if (editOldParentsChild.isRemembered()) {
                        mRememberedPassengers.replace(editOldParentsChild);
                    }
                }
            }

        }

        if (oldPassenger instanceof ChildOrJuvenile) {
            ChildOrJuvenile oldChild = (ChildOrJuvenile) oldPassenger;
            ArrayList<Parent> oldChildsParents = oldChild.getParents();

            for (Parent p : oldChildsParents) {
                Parent editOldChildsParent = (Parent) TransportObject.createCopy((HumanPassenger) p);
                editOldChildsParent.removeChild(oldChild);
                try {
                    mPassengers.update((HumanPassenger) editOldChildsParent);
                } catch (PassengerNotFoundException e) {

                    if (((HumanPassenger) editOldChildsParent).isRemembered()) {
                        mRememberedPassengers.replace((HumanPassenger) editOldChildsParent);
                    }
                }
            }

        }

        // Next, the links are rebuilt from the old lists onto the updated passenger. Each
        // counterpart is found by id among travelling and then remembered passengers, copied,
        // linked both ways and saved; ids found in neither list are dropped.
        if (updatedPassenger instanceof ChildOrJuvenile && oldPassenger instanceof ChildOrJuvenile) {
            ChildOrJuvenile updatedChild = (ChildOrJuvenile) updatedPassenger;
            ArrayList<Parent> oldChildsParents = ((ChildOrJuvenile) oldPassenger).getParents();

            // go through parents
            updatedChild.setParents(null);
            for (Parent p : oldChildsParents) {
                Parent oldParent = (Parent) mPassengers.getBy(p.getId());
                if (oldParent == null) {
                    // fetch from remembered list
                    oldParent = (Parent) mRememberedPassengers.getBy(p.getId());
                }

                if (oldParent != null) {
                    Parent parentCopy = (Parent) TransportObject.createCopy((HumanPassenger) oldParent);
                    updatedChild.addParent(parentCopy);
                    parentCopy.addChild((ChildOrJuvenile) updatedPassenger);

                    try {
                        mPassengers.update((HumanPassenger) parentCopy);
                    } catch (PassengerNotFoundException e) {

                        if (((HumanPassenger) parentCopy).isRemembered()) {
                            mRememberedPassengers.replace((HumanPassenger) parentCopy);
                        }
                    }
                }
            }
        }


        // The parent case mirrors the child case, using each old child's edit() result.
        if (updatedPassenger instanceof Parent && oldPassenger instanceof Parent) {
            ArrayList<ChildOrJuvenile> oldParentsChildren = ((Parent) oldPassenger).getChildren();

            // go through children

            for (ChildOrJuvenile c : oldParentsChildren) {
                ChildOrJuvenile oldChild = (ChildOrJuvenile) mPassengers.getBy(c.getId());

                if (oldChild == null) {
                    // fetch from remembered list
                    oldChild = (ChildOrJuvenile) mRememberedPassengers.getBy(c.getId());
                }

                if (oldChild != null) {
                    ChildOrJuvenile editableChild = (ChildOrJuvenile) oldChild.edit();
                    ((Parent) updatedPassenger).addChild(editableChild);
                    editableChild.addParent((Parent) updatedPassenger);
                    try {
                        mPassengers.update(editableChild);
                    } catch (PassengerNotFoundException e) {

                        if (editableChild.isRemembered()) {
                            mRememberedPassengers.replace(editableChild);
                        }
                    }
                }
            }
        }

        // Keep the attendant and the assist dog of the old passenger
        if (oldPassenger.hasAttendant()) {
            Attendant updatedPassengersAttendant = oldPassenger.getAttendant();
            updatedPassenger.setAttendant(updatedPassengersAttendant);
        }

        if (oldPassenger.hasAssistDog()) {
            Dog updatedPassengersAsistDog = oldPassenger.getAssistDog();
            updatedPassenger.setAssistDog(updatedPassengersAsistDog);
        }

        try {
            mPassengers.update(updatedPassenger);
            int bubbleId = -1;
            // Bubble 10, the is-it-you question, is requested only while no travelling passenger
            // is marked as me. Otherwise -1 adds no bubble type.
            if (!mPassengers.containsMe()) {
                bubbleId = 10;
            }
            reloadItems(updatedPassenger.getId(), bubbleId);
        } catch (PassengerNotFoundException e) {
            // A passenger missing from mPassengers is reported and logged, and the list is not
            // reloaded.
            ErrorLoggingManager.sendLogsToServer(new RuntimeException("Passenger does not exit"));
            L.error(TAG, "handleRememberOrUpdatePassenger", new RuntimeException("Passenger does not exit"));
        }
    }


    /**
     * Replaces all parent links of the edited child with the selected ids in two passes. First,
     * every current parent is unlinked on both sides and saved. Then each selected parent is
     * linked both ways and saved, and finally the child is saved. Every lookup tries travelling
     * passengers first, then remembered ones.
     */
    public final void handleSelectedParents(ArrayList<Integer> selectedTransporthObjectsIds) {
        ChildOrJuvenile currentChild = (ChildOrJuvenile) mPassengers.getBy(mEditedPassenger.getId());

        if (currentChild == null) {
            TransportObject t = mRememberedPassengers.getBy(mEditedPassenger.getId());
            // A child who is not travelling is taken from the remembered list.
            currentChild = (ChildOrJuvenile) t.edit();
        } else{
            currentChild = (ChildOrJuvenile) currentChild.edit();
        }

        Iterator<Parent> parentIterator = currentChild.getParents().iterator();
        while (parentIterator.hasNext()) {
            int id = parentIterator.next().getId();
            Parent parent = (Parent) mPassengers.getBy(id);

            if (parent == null) {
                parent = (Parent) mRememberedPassengers.getBy(id);
            }

            // The link is dropped from the child even when the parent is found in neither list.
            parentIterator.remove();

            if (parent != null) {
                Parent parentCopy = (Parent) TransportObject.createCopy((HumanPassenger) parent);
                parentCopy.removeChild(currentChild);
                updateTravelingOrNoTravelingPassengers((HumanPassenger) parentCopy);
            }
        }

        // The cleared child is saved before the second pass, which works on a new edit() result.
        updateTravelingOrNoTravelingPassengers(currentChild);
        currentChild = (ChildOrJuvenile) currentChild.edit();

        for (int id : selectedTransporthObjectsIds) {
            Parent parent = (Parent) mPassengers.getBy(id);

            if (parent == null) {
                parent = (Parent) mRememberedPassengers.getBy(id);
            }

            if (parent != null) {
                Parent parentCopy = (Parent) TransportObject.createCopy((HumanPassenger) parent);
                // The contains checks keep a repeated id from adding the same link twice.
                if (!currentChild.getParents().contains(parentCopy)) {
                    currentChild.addParent(parentCopy);
                }
                if (!parentCopy.getChildren().contains(currentChild)) {
                    parentCopy.addChild(currentChild);
                }

                updateTravelingOrNoTravelingPassengers((HumanPassenger) parentCopy);
            }
        }

        updateTravelingOrNoTravelingPassengers(currentChild);
    }

    /**
     * Writes to mPassengers when the passenger travels, and otherwise replaces it in the
     * remembered list. The cast assumes any non-travelling passenger given here is rememberable.
     */
    public final void updateTravelingOrNoTravelingPassengers(TransportObject editedPassenger) {
        try {
            mPassengers.update(editedPassenger);
        } catch (PassengerNotFoundException e) {
            mRememberedPassengers.replace((RememberableTransportObject) editedPassenger);
        }

    }

    /**
     * Mirror of handleSelectedParents for a Parent. It clears all child links on both sides, saves
     * the parent, then links each selected child both ways and saves both.
     */
    public final void handleSelectedChildren(ArrayList<Integer> selectedTransporthObjectsIds) {

        Parent currentParent = (Parent) mPassengers.getBy(mEditedPassenger.getId());

        if (currentParent == null) {
            TransportObject t = mRememberedPassengers.getBy(mEditedPassenger.getId());
            currentParent = (Parent) TransportObject.createCopy(t);
        } else {
            currentParent = (Parent) TransportObject.createCopy((HumanPassenger) currentParent);
        }

        Iterator<ChildOrJuvenile> childIterator = currentParent.getChildren().iterator();
        while (childIterator.hasNext()) {
            int id = childIterator.next().getId();
            ChildOrJuvenile child = (ChildOrJuvenile) mPassengers.getBy(id);

            if (child == null) {
                child = (ChildOrJuvenile) mRememberedPassengers.getBy(id);
            }

            childIterator.remove();

            if (child != null) {
                ChildOrJuvenile toBeUpdatedChild = (ChildOrJuvenile) child.edit();
                toBeUpdatedChild.removeParent(currentParent);
                updateTravelingOrNoTravelingPassengers(toBeUpdatedChild);
            }
        }
        updateTravelingOrNoTravelingPassengers((HumanPassenger) currentParent);
        currentParent = (Parent) TransportObject.createCopy((HumanPassenger) currentParent);

        for (int chId : selectedTransporthObjectsIds) {
            ChildOrJuvenile child = (ChildOrJuvenile) mPassengers.getBy(chId);

            if (child == null) {
                child = (ChildOrJuvenile) mRememberedPassengers.getBy(chId);
            }

            if (child != null) {
                ChildOrJuvenile toBeUpdatedChild = (ChildOrJuvenile) child.edit();
                if (!toBeUpdatedChild.getParents().contains(currentParent)) {
                    toBeUpdatedChild.addParent(currentParent);
                }
                if (!currentParent.getChildren().contains(toBeUpdatedChild)) {
                    currentParent.addChild(toBeUpdatedChild);
                }
                updateTravelingOrNoTravelingPassengers(toBeUpdatedChild);
            }
        }
        updateTravelingOrNoTravelingPassengers((HumanPassenger) currentParent);
    }


    /**
     * Applies the challenged settings while keeping the old passenger's parent and child links.
     * The dog and attendant flags add new objects to the returned passenger.
     */
    public final void handleChallengedSettingsPassenger(Intent data) {
        HumanPassenger updatedPassenger = data.getExtras().getParcelable("passengers.human.passenger");
        boolean hasDog = data.getExtras().getBoolean("passenger.has.dog");
        boolean hasAttendant = data.getExtras().getBoolean("passenger.has.attendant");

        TransportObject oldPassenger = mPassengers.getBy(updatedPassenger.getId());

        // Updating parents and children relations
        if (updatedPassenger instanceof ChildOrJuvenile && oldPassenger instanceof ChildOrJuvenile) {
            ArrayList<Parent> oldParents = ((ChildOrJuvenile) oldPassenger).getParents();
            ((ChildOrJuvenile) updatedPassenger).setParents(oldParents);
        }

        if (updatedPassenger instanceof Parent && oldPassenger instanceof Parent) {
            ArrayList<ChildOrJuvenile> oldChildren = ((Parent) oldPassenger).getChildren();
            ((Parent) updatedPassenger).setChildren(oldChildren);
        }

        try {
            // A new Dog or Attendant is set whenever its flag is true, whatever the passenger had
            // before.
            if (hasDog) {
                updatedPassenger.setAssistDog(new Dog());
            }

            if (hasAttendant) {
                updatedPassenger.setAttendant(new Attendant());
            }


            try {
                mPassengers.update(updatedPassenger);
            } catch (PassengerRulesViolatedException e) {
                // If the dog limit is hit and the old passenger had an attendant, dogs are removed
                // until that attendant could go, and the update is retried. In any other rule case
                // the update is skipped, but the list still reloads.
                if (e.getExceptionCause() == PassengerRulesViolatedException.ExceptionCause.DOG_LIMIT_REACHED) {
                    if (oldPassenger instanceof HumanPassenger && ((HumanPassenger) oldPassenger).hasAttendant()) {
                        Attendant oldPassengersAttendant = ((HumanPassenger) oldPassenger).getAttendant();
                        // remove dogs until the old attendant can be removed
                        while (!mPassengers.canRemove(oldPassengersAttendant)) {
                            mPassengers.removeADog();
                        }

                        mPassengers.update(updatedPassenger);
                    }
                }
            }


            reloadItems(updatedPassenger.getId());
        } catch (PassengerNotFoundException e) {
            ErrorLoggingManager.sendLogsToServer(new RuntimeException("Passenger does not exit"));
            L.error(TAG, "on create", new RuntimeException("Passenger does not exit"));
        }
    }


    /*
     * ####################################################
     * --- GETTER FOR USER MODEL (PASSENGERS) ---
     * ####################################################
     */

    public Passengers getPassengers() {
        return mPassengers;
    }

    /**
     * Builds a new collection: first the travelling remembered passengers, then the stored
     * remembered list added with addAllUnique.
     */
    public TransportObjects<RememberableTransportObject> getRememberedPassengers() {
        TransportObjects<RememberableTransportObject> result = new TransportObjects<>();
        result.addAll(mPassengers.getRememberedPassengersOnly());
        result.addAllUnique(mRememberedPassengers);
        return result;
    }

    /*
     * #######################################
     * --- INFO BUBBLE: BUTTON ONE CLICKED ---
     * #######################################
     */
    @Override
    public boolean onButtonOneClick(int buttonId, Bundle callbackData) {
        // 4658 is the dog removal bubble
        if (buttonId == 4658) {
            // Example: with id 8 and a count of 2, the first two non-assist dogs in list order are
            // removed. Passenger 8 is then removed, or, if it is an attendant, cleared from its
            // attended passenger. A count of 0 or an unknown id changes nothing and returns false.
            int transportObjectId = callbackData.getInt("id", -1);
            int nrOfDogsToDelete = callbackData.getInt("nrOfDogsToDelete", 0);

            TransportObject transportObject = mPassengers.getBy(transportObjectId);
            if (transportObject != null && nrOfDogsToDelete > 0) {
                Iterator<TransportObject> iterator = mPassengers.iterator();
                while (iterator.hasNext() && nrOfDogsToDelete > 0) {
                    TransportObject t = iterator.next();
                    if ((t instanceof Dog) && !((Dog) t).isAssistDog()) {
                        iterator.remove();
                        nrOfDogsToDelete--;
                    }
                }
                if (transportObject instanceof Attendant) {
                    HumanPassenger attendedPersonCopy = (HumanPassenger) ((Attendant) transportObject).getAttendedPerson().edit();
                    attendedPersonCopy.setAttendant(null);
                    mPassengers.addOrUpdate(attendedPersonCopy);

                } else {
                    mPassengers.remove(transportObject.getId());
                }

                mLastOperation = new Pair<DetailedPassengersSummarizer.Operation, Class<? extends TransportObject>>(DetailedPassengersSummarizer.Operation.REMOVE, transportObject.getClass());

                reloadItems();
                return true;
            }
        }

        return false;
    }

    /**
     * The cancel button changes no data and always returns true.
     */
    @Override
    public boolean onButtonTwoClick(int buttonId, Bundle callbackData) {
        return true;
    }
}
