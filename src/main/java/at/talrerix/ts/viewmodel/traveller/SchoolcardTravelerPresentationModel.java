package at.talrerix.ts.viewmodel.traveller;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.SexType;
import at.talrerix.ts.api.core.model.traveler.SchoolCardGroup;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.model.SchoolcardGroupWithCheckedState;
import at.talrerix.ts.passenger.model.Adult;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.SchoolGroup;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SexTypeSalutation;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.shoppingcart.ShoppingCartPresentationModel;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.adapterview.ItemClickEvent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * PresentationModel class for the schoolcard passengers. Contains data about the travelers group and the selected attendant. The group size could be changed here.
 * Data about the attendant could be changed in all allowed cases.
 */
@PresentationModel
public final class SchoolcardTravelerPresentationModel extends BaseCompositionModel {

    public static final String STRING_MAX_PASSENGER = Wording.getString("#schoolcard.overview.editGroupSize.maxPassengers");
    public static final String STRING_MAX_ATTENDANTS = Wording.getString("#schoolcard.overview.info.maxAttendants");
    public static final String STRING_ME_ATTENDANT = Wording.getString("#schoolcard.overview.attendantInfo.subTitle");
    public static final String STRING_ANONYMOUS_ATTENDANT_SUBTITLE =  Wording.getString("#schoolcard.overview.attendantInfo.nameRequiredSubTitle");

    public static final String TAG = SchoolcardTravelerPresentationModel.class.getSimpleName();
    public static final String CALLER_SHOPPING_CART = ShoppingCartPresentationModel.class.getName();

    // saves group data
    public SchoolGroup groupTraveler;
    // is used to save the attendant data of the selected group attendant or me traveler
    public Adult attendantTraveler;
    // subscription to subscribe hardware back button click
    public Subscription mBackSubscription;

    public final HumanPassenger meTraveler = SharedDataBus.getInstance().getSharedData().getMePassenger();

    public static final List<String> salutationList = new ArrayList<>(SexTypeSalutation.salutationList());

    @Override
    public void onInit() {
        super.onInit();
        initTravelers();
    }

    @Override
    public void onBundleChanged(Object bundle) {
        super.onBundleChanged(bundle);
        // must update input fields every time the bundle changes
        initTravelers();
    }

    @Override
    public void onActivate(boolean forResume) {
        super.onActivate(forResume);
        if (forResume) {
            // update group size if it changed in child composition(s)
            changeDataIfGroupSizeChanged();
        }
        // A new subscription is made on every activation. onDeactivate drops it, and the field
        // holds only the latest one.
        initBackPressedListener();
    }

    public final void initBackPressedListener() {
        mBackSubscription = BlockingBackPressedBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NavigationEvent>() {
                    @Override
                    public void call(NavigationEvent navigationEvent) {
                        L.debug(TAG,"BACK PRESS EVENT CAPTURED");
                        if (navigationEvent.getEventType() == NavigationEvent.NavigationEventType.BACK) {
                            // immediately block traveler changes if name is not set
                            L.debug(TAG,"BACK PRESS EVENT CAPTURED AND EXECUTED");
                            // A hardware back press goes through the same path as the OK button,
                            // so an attendant with an empty name blocks leaving the screen and
                            // only recolours the subtitle.
                            onOkButtonClick();
                        }
                    }
                }, RxUtils.stdErrorHandler);
    }

    public final void changeDataIfGroupSizeChanged() {
        // This holds the group chosen in the group size selection screen. It is null when
        // onChangeGroupSizeClicked found no domain group matching the current size.
        SchoolcardGroupWithCheckedState workingCopy = SharedDataBus.getInstance().getSharedData().selectedSchoolCardGroup;

        // change data if group size has changed
        if (workingCopy != null && groupTraveler.getGroupSize() != workingCopy.getSchoolCardGroup().getGroupSize()) {
            groupTraveler.setGroupSize(workingCopy.getSchoolCardGroup().getGroupSize());
            groupTraveler.setNumberOfAttendants(workingCopy.getSchoolCardGroup().getMaxAttendants());
            // The whole model is refreshed because both the size text and the attendant text
            // depend on these values.
            changeSupport.refreshPresentationModel();
            // the refreshed salutation list resets its spinner to the first entry: select the stored salutation again
            changeSupport.firePropertyChange("salutationSelectedItem");
        }
    }

    /**
     * Edited copies are taken through edit(), so changes here do not touch the passengers in the
     * bundle until OK builds a new list. With several Adults or groups, the last one wins. If the
     * key is absent, both fields keep their previous values.
     */
    public final void initTravelers() {
        Passengers passengers = getBundle().getParcelable("KEY_PASSENGERS");
        if (passengers != null) {
            // iterate the list ad save attendant and group
            for (TransportObject traveler : passengers) {
                if (traveler instanceof Adult) {
                    attendantTraveler = (Adult) traveler.edit();
                } else if (traveler instanceof SchoolGroup) {
                    groupTraveler = (SchoolGroup) traveler.edit();
                }
            }
        }
    }

    public void onOkButtonClick() {
        if(!nameEmpty()) {
            Passengers passengers = applyChangedTravelerData();
            // The listener is unsubscribed before navigation is sent, so the BACK event sent below
            // is not caught again by this model and does not call onOkButtonClick a second time.
            deactivateBackPressedListener();

            Bundle backBundle = new Bundle();
            backBundle.putParcelable("KEY_PASSENGERS", passengers);
            backBundle.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);

            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));

            // if the user came from shopping cart -> go back to offer screen with new travelers
            if(SharedDataBus.getInstance().isShoppingCartEditingEnabled()) {
                // When the caller was the shopping cart, the offers composition replaces the top
                // element and gets the current bundle with the new passengers, instead of a plain
                // BACK with backBundle.
                if(getBundle() != null && CALLER_SHOPPING_CART.equals(getBundle().getString("CALLER", null))) {
                    getBundle().putParcelable("KEY_PASSENGERS", passengers);
                    NavigationBus.getInstance().sendEvent(
                            new NavigationEvent(Composition.OFFERS, NavigationManager.ViewCompositionFlag.REPLACE_TOP_ELEMENT, getBundle()));
                } else {
                    NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK,backBundle));
                }
            } else {
                NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK,backBundle));
            }
        } else {
            changeSupport.firePropertyChange("attendantInfoSubtitleColor");
        }
    }

    public final Passengers applyChangedTravelerData() {
        // The result always holds exactly the attendant followed by the group, in that order.
        Passengers applyList = new Passengers();

        applyList.add(attendantTraveler);
        applyList.add(groupTraveler);

        // flag that the travelers have changed
        SharedDataBus.getInstance().setTravelersChanged();

        return applyList;
    }

    /**
     * Both first and last name are required. This throws if no Adult was found in the bundle.
     */
    public final boolean nameEmpty() {
        return Utils.isNullOrEmpty(attendantTraveler.getFirstName()) || Utils.isNullOrEmpty(attendantTraveler.getLastName());
    }

    // property getter for the group size
    public String getMaxPassengersText() {
        if (groupTraveler == null) return null;
        return STRING_MAX_PASSENGER.replace("{0}", String.valueOf(groupTraveler.getGroupSize()));
    }

    // property getter for allowed attendants of the selected group size
    public String getMaxAttendantsText() {
        if (groupTraveler == null) return null;
        return STRING_MAX_ATTENDANTS.replace("{0}", String.valueOf(groupTraveler.getNumberOfAttendants()));
    }

    public void onChangeGroupSizeClicked() {
        if (groupTraveler != null) {
            // check if saved group size is still in list and set state accordingly
            for (SchoolCardGroup group : DomainDataManager.getInstance().getModel().getDomain().getSchoolCardGroups()) {
                if (group.getGroupSize() == groupTraveler.getGroupSize()) {
                    SharedDataBus.getInstance().getSharedData().selectedSchoolCardGroup = new SchoolcardGroupWithCheckedState(group);
                    break;
                }
            }
        }
        NavigationBus.getInstance().send(new NavigationEvent(Composition.SCHOOLCARD_GROUP_SIZE_SELECTION));
    }

    // property getter for the attendant info subtitle
    public Spanned getAttendantInfoSubtitle() {
        if (attendantTraveler == null) return null;

        String subtitle;
        // Only the me traveler shows its full name, coloured by its scheme and put in place of
        // {0}. Any other attendant gets the fixed subtitle.
        if (attendantTraveler.isMe()) {
            // highlight the traveler name (=me traveler data)
            String spannedName = Utils.createStringWithColor(attendantTraveler.getFullName(), attendantTraveler.getColorScheme().getDefaultColor());
            subtitle = STRING_ME_ATTENDANT.replace("{0}", spannedName);
        } else {
            // the attendant isn't the me traveler -> display the anonymous attendant subtitle
            subtitle = STRING_ANONYMOUS_ATTENDANT_SUBTITLE;
        }

        // The subtitle is parsed as HTML so that the coloured name markup renders.
        return HtmlUtils.fromHtml(subtitle);
    }

    public List<String> getSalutationList() {
        return salutationList;
    }

    public int getSalutationSelectedItem() {
        // spinner gets selected to the saved gender; if the gender isn't provided, set it as default (male)
        if (attendantTraveler != null && attendantTraveler.getGender() != null) {
            switch (attendantTraveler.getGender()) {
                case FEMALE: {
                    return 0;
                }
                default:
                    return 1;
            }
        } else {
            return 1;
        }
    }

    public void onSalutationChanged(ItemClickEvent itemClickEvent) {
        // get sex type and set it in the attendant if it changed
        final SexType sexType = itemClickEvent.getPosition() == 0 ? SexType.FEMALE : SexType.MALE;
        if (sexType != attendantTraveler.getGender()) {
            attendantTraveler.setGender(sexType);
        }
    }

    public boolean isFirstNameFocus() {
        return false;
    }

    public boolean isLastNameFocus() {
        return false;
    }

    // property getter for the attendants first/last name
    public String getFirstName() {
        if (attendantTraveler == null) return null;
        return attendantTraveler.getFirstName();
    }

    public String getLastName() {
        if (attendantTraveler == null) return null;
        return attendantTraveler.getLastName();
    }

    // property setter for the attendants first/last name

    public void setFirstName(String firstName) {
        attendantTraveler.setFirstName(firstName);
    }

    public void setLastName(String lastName) {
        attendantTraveler.setLastName(lastName);
    }

    public void onResetTravelerClicked() {
        // check if traveler is 'me' user. If it's not -> replace it, if it is -> reset it
        if (!attendantTraveler.isMe()) {
            attendantTraveler = (Adult) meTraveler.edit();
            // The colour and the names are fired here; the subtitle and the edit visibility
            // refresh with resetTravelerButtonText below.
            changeSupport.firePropertyChange("attendantInfoSubtitleColor");
            changeSupport.firePropertyChange("firstName");
            changeSupport.firePropertyChange("lastName");
        } else {
            // reset traveler
            attendantTraveler = new Adult();
            // keep the discount cards of the me traveler
            attendantTraveler.setDiscountCards(meTraveler.getDiscountCards());
            changeSupport.firePropertyChange("firstName");
            changeSupport.firePropertyChange("lastName");
        }

        // update view
        changeSupport.firePropertyChange("salutationSelectedItem");
        // update button text
        changeSupport.firePropertyChange("resetTravelerButtonText");
    }

    public String getResetTravelerButtonText() {
        // These are wording keys, not display text.
        return attendantTraveler.isMe() ? "#schoolcard.overview.button.editAttendant" : "#schoolcard.overview.button.backToMe";
    }

    public int getEditNameVisibility() {
        // Names of the me traveler are not editable here. INVISIBLE keeps the layout space.
        return (attendantTraveler.isMe()) ? View.INVISIBLE : View.VISIBLE;
    }

    public int getAttendantInfoSubtitleColor() {
        // The warning colour is shown while either name is empty, so a failed OK press marks the
        // subtitle.
        return (nameEmpty()) ? getColor(R.color.ticketshop_verspaetung_c4_5) : getColor(R.color.font_standard);
    }

    public int getAttendanceSalutationSpinnerDropDownLayout() {
        return R.layout.salutation_spinner_dropdown_item;
    }

    public int getAttendanceSalutationSpinnerItemLayout() {
        return R.layout.salutation_spinner_item;
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        deactivateBackPressedListener();
    }

    public final void deactivateBackPressedListener() {
        // This is safe to call twice, since it is a no-op once the subscription is cleared.
        if (mBackSubscription != null) {
            mBackSubscription.unsubscribe();
            mBackSubscription = null;
        }
    }
}
