package at.talrerix.ts.viewmodel.offcanvas;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import at.ivb.tickets.R;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.coupons.MyCouponsActivity;
import at.talrerix.ts.model.MenuItem;
import at.talrerix.ts.passenger.discountcards.DiscountCardsActivity;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
/**
 * This class provide methods which are responsible for every data and behaviour of menu elements
 *
 * @see BaseViewModel
 */
public final class MenuItemPresentationModelList extends BaseViewModel {

    /**
     * Every getter below reads from this item, so it must not be null.
     */
    public final MenuItem item;

    public MenuItemPresentationModelList(MenuItem item) {
        this.item = item;
    }

    /**
     * Bound as the "title" property by the generated $$PM class.
     */
    public String getTitle() {
        return item.getHeader();
    }

    public String getDescription() {
        return item.getDescription();
    }

    /**
     * Called on every property read, so the tint is applied again each time the icon is requested.
     */
    public Drawable getItemIcon() {

        // keep the icon's own colors
        if (item.isKeepColor() || (item.isKeepColorWhenLoggedOut() && !UserHelper.isUserLoggedIn())) {
            return item.getIcon();
        }

        // tint the icon with the profile color, or the default color without a profile
        int loadColor;
        // A profile color is used only when the user is logged in and a person profile exists;
        // otherwise the fixed offcanvas color is used.
        if (UserHelper.isUserLoggedIn() && PersonProfileStorageManager.hasPersonProfile()) {
            loadColor = PersonProfileStorageManager.getColorItem().getDefaultColorInt();
        } else {
            loadColor = getColor(R.color.offcanvas_no_person_loaded);
        }
        // mutate() lets this drawable take its own color filter, so the tint does not reach other
        // drawables built from the same resource.
        item.getIcon().mutate().setColorFilter(loadColor, PorterDuff.Mode.SRC_ATOP);
        return item.getIcon();

    }

    /**
     * Trigger a ui redraw
     */
    public void reDrawItems() {
        // Makes the binding reread every property, including the icon tint, for example after a
        // login or logout.
        changeSupport.refreshPresentationModel();
    }

    /**
     * Navigate to an specific action depending on menu item path
     */
    public void onItemClick() {

        // The drawer is toggled before any navigation, on every click, even when the path matches
        // no branch.
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));

        // home
        if (item.getPath().equals("homescreen")) {
            // This bundle is passed to navigateHome empty.
            Bundle bundle = new Bundle();

            // refresh content if network available
            if (SystemUtils.isNetworkAvailable()) {
                // request a refresh of the info cards
                SharedDataBus.getInstance().notifyChange(SharedDataBus.DataChangeType.REFRESH_INFOCARDS);
            }

            // open the homescreen fragment
            NavigationBus.getInstance().navigateHome(bundle);
        }
        // settings
        else if (item.getPath().equals("settings")) {

            // only open the account settings if the app is not out of date
            if (!App.showAppOutOfDateErrorIfNecessary()) {
                NavigationBus.getInstance().send(new NavigationEvent(Composition.USER_ACCOUNT));
            }

        }
        // my cards
        else if (item.getPath().equals("mycards")) {

            if (UserHelper.isSchoolcardUser()) {
                // Schoolcard users get the screen with the passenger's existing discount cards and
                // an empty second list; 2139 is the request code in both branches.
                DiscountCardsActivity.startForResult((Activity) AppManager.getActivityContext(), 2139, true, SharedDataBus.getInstance().getSharedData().getMePassenger().getDiscountCards(), new ArrayList<>());
            } else {
                DiscountCardsActivity.startForResult((Activity) AppManager.getActivityContext(), 2139);
            }

        }
        // my coupons
        else if ("mycoupons".equals(item.getPath())) {
            MyCouponsActivity.startForResult((Activity) AppManager.getActivityContext(), 1564);
        }
        // archive
        else if (item.getPath().equals("archive")) {
            NavigationBus.getInstance().send(new NavigationEvent(Composition.ARCHIVE));
        }
        // shop
        else if (item.getPath().equals("shop")) {
            NavigationBus.getInstance().send(new NavigationEvent(Composition.SHOP));

        }
        // help
        else if (item.getPath().equals("help")) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", Wording.getString("#offcanvas.link.help"));

            // This is a second TOGGLE_DRAWER, on top of the one sent at the start of onItemClick.
            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_URL, bundle));

        }
        // streaming
        else if (item.getPath().equals("streaming")) {
            openStreamingFragment();
        }
    }


    /**
     * Opens the streaming video screen
     */
    public final void openStreamingFragment() {

        NavigationBus.getInstance().send(new NavigationEvent(Composition.STREAMING_VIDEO));
    }

    /**
     * Determines whether there is a menu item in the list that follows this one.
     *
     * @return true if there is another <code>MenuItem</code> after this one, false otherwise.
     */
    public boolean isLastItem() {
        // True when the item is not the last one, so "lastItem" means that another item follows,
        // as the Javadoc says.
        return !item.isLast();
    }

    /**
     * Determines whether this item is the first in <code>MenuItem</code> list.
     *
     * @return true if it is the first item, false otherwise.
     */
    public boolean isFirstItem() {
        return item.isFirst();
    }
}
