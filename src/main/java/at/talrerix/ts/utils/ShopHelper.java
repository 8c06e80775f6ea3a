/*
 * Turns a shop EntryPoint into navigation. isEntryPointValid screens entry points.
 * onValidEntryPointReceived either opens the entry point's external link in an ACTION_VIEW
 * activity, or fills a Bundle with the entry point, a selectable date and passengers and sends a
 * NavigationEvent on NavigationBus to TRAVEL_ACTIONS or OFFERS. setupTravelers supplies the
 * passengers when none are prefilled. getShopItemForFolderId searches a nested ShopItem tree by
 * id.
 */
package at.talrerix.ts.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.api.core.model.shop.ShopItem;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.datetimepicker.validator.DateTimeValidatorFactory;
import at.talrerix.ts.discountcards.db.DiscountCardManager;
import at.talrerix.ts.model.EntrypointParcelable;
import at.talrerix.ts.passenger.PassengerHelper;
import at.talrerix.ts.passenger.model.Adult;
import at.talrerix.ts.passenger.model.Item;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;

import java.util.List;

import org.joda.time.DateTime;

public class ShopHelper {

    public static final String TAG = ShopHelper.class.getSimpleName();

    public static void onValidEntryPointReceived(EntryPoint entryPoint,
                                                 DateInputConnectionLess dateInputOverview,
                                                 String shopEntryPointName,
                                                 boolean resetBackstack,
                                                 Passengers prefilledPassengers) {
        // A non-empty external link takes precedence. The activity is started and no navigation
        // event is sent.
        if (!TextUtils.isEmpty(entryPoint.getExternalLink())) {
            final Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(entryPoint.getExternalLink()));
            AppManager.getActivityContext().startActivity(intent);
        } else {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_ENTRYPOINT",
                    new EntrypointParcelable(entryPoint));

            DateTime initialDate;
            if (dateInputOverview != null) {
                initialDate = dateInputOverview.getDateTime();
            } else {
                initialDate = DateUtils.getNow();
            }

            // The start date is the overview's date, or now. The entry point's validator then
            // moves it to the best selectable date before it is wrapped for the bundle.
            final DateTime selectableDate =
                    DateTimeValidatorFactory.createFromEntryPoint(entryPoint, false)
                            .findBestMatchingDate(entryPoint, initialDate);
            bundle.putParcelable("KEY_DATE_TIME",
                    new DateInputConnectionLess(selectableDate, false));

            if (prefilledPassengers != null) {
                // Use the given passengers if there are any
                bundle.putParcelable("KEY_PASSENGERS", prefilledPassengers);
            } else {
                setupTravelers(bundle, entryPoint.isPassengerMandatory(),
                        entryPoint.getDefaultQuantity());
            }


            // Mandatory relation with a timetable connection: go to travel actions in combination ticket mode
            if (entryPoint.isRelationMandatory()
                    && entryPoint.getChooseConnection() ==
                    EntryPoint.ChooseConnectionEnum.TIMETABLE
                    && !entryPoint.getFilter().isMotorail()
                    && (entryPoint.getStationFrom() != null
                        || entryPoint.getStationTo() != null)
                    && entryPoint.isToFixed()) {

                // Combination ticket mode clears the header and passes the shop entry point name
                // on to travel actions.
                bundle.putBoolean("KEY_IS_COMBINATION_TICKET_MODE", true);
                bundle.putBoolean("KEY_SHOULD_CLEAR_HEADER", true);
                bundle.putString("KEY_SHOP_ENTRY_POINT_NAME", shopEntryPointName);

                // With resetBackstack the event carries RESET_BACKSTACK. Otherwise the composition
                // is sent without that flag.
                if (resetBackstack) {
                    NavigationBus.getInstance().send(
                            new NavigationEvent(Composition.TRAVEL_ACTIONS,
                                    NavigationManager.ViewCompositionFlag.RESET_BACKSTACK,
                                    bundle));
                } else {
                    NavigationBus.getInstance().send(
                            new NavigationEvent(Composition.TRAVEL_ACTIONS,
                                    bundle));
                }
            } else if (!entryPoint.isRelationMandatory()) {
                // This is the case where we go straight to Offers
                bundle.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);


                // This branch is reached only when no relation is required. If a relation is
                // mandatory but fails the combination checks above, no event is sent at all.
                bundle.putBoolean("KEY_IS_COMBINATION_TICKET_MODE", false);
                bundle.putBoolean("KEY_SHOULD_CLEAR_HEADER", false);

                if (resetBackstack) {
                    NavigationBus.getInstance().send(
                            new NavigationEvent(Composition.OFFERS,
                                    NavigationManager.ViewCompositionFlag.RESET_BACKSTACK,
                                    bundle));
                } else {
                    NavigationBus.getInstance().send(
                            new NavigationEvent(Composition.OFFERS,
                                    bundle));
                }
            }
        }
    }

    public static void setupTravelers(Bundle bundle, boolean isPassengerMandatory,
                                       int quantity) {
        L.debug(TAG, "setupTravelers", "filling up travelers list to amount: %d", quantity);
        Passengers passengers;
        if (isPassengerMandatory) {
            // Fill up the default passengers with adults up to the quantity, at most 6
            passengers = PassengerHelper.createDefaultActivePassengers();
            // The total is capped at 6 adults. Example: quantity 8 with 1 default passenger adds 5
            // Adults, for 6 in total. Defaults already above the cap are not removed.
            int encounteredDefaultQuantity = Math.min(6, quantity);
            for (int idx = passengers.size(); idx < encounteredDefaultQuantity; ++idx) {
                passengers.add(new Adult());
            }
        } else {
            // Add the requested number of empty passengers
            passengers = new Passengers();
            // Creates exactly quantity empty passengers. A quantity of 0 or less gives an empty
            // list.
            for (int idx = 0; idx < quantity; ++idx) {
                Item emptyPassenger = new Item();
                // For a logged-in B2B user, each empty passenger gets the discount card list.
                if (UserHelper.isUserLoggedIn() && UserHelper.isB2BUser()) {
                    emptyPassenger.setDiscountCards(DiscountCardManager.getDiscountCardList());
                }
                passengers.add(emptyPassenger);
            }
        }
        bundle.putParcelable("KEY_PASSENGERS", passengers);
    }

    public static boolean isEntryPointValid(EntryPoint entryPoint) {
        L.debug(TAG, "onEntryPointReceived", "response: %s", entryPoint);

        if (!TextUtils.isEmpty(entryPoint.getExternalLink())) {
            final Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(entryPoint.getExternalLink()));
            // A link entry point is valid only if IntentHelper.isIntentSafe accepts the VIEW
            // intent. No other field is checked.
            return IntentHelper.isIntentSafe(intent);
        } else {
            if (entryPoint.getChooseConnection() != null) {
                // ROUTE and NOTHING are rejected. A null chooseConnection skips this check and
                // goes on to the final test.
                switch (entryPoint.getChooseConnection()) {
                    case ROUTE:
                    case NOTHING:
                        return false;

                    default:
                        break;
                }
            }

            // Valid only with a positive default quantity, no default cards and a title. For
            // example, a default quantity of 0 fails.
            return (entryPoint.getDefaultQuantity() > 0 && entryPoint.getDefaultCards() == null &&
                    entryPoint.getTitle() != null);
        }
    }

    /**
     * Retrieves the [ShopItem] for the given [folderId] if set and available.
     *
     * @param folder   The list of shopping center items to search in
     * @param folderId The folder id to search for
     * @return The shop item or null if nothing was found in the list
     */
    public static ShopItem getShopItemForFolderId(List<ShopItem> folder, String folderId) {
        // Depth-first: each item's id is checked before its children, then the next sibling, so
        // the first match in that order wins. folder and every id must be non-null.
        for (ShopItem shopItem : folder) {
            if (shopItem.getId().equals(folderId)) {
                return shopItem;
            } else if (shopItem.getItems() != null) {
                // Try to find the sub folder item recursively
                ShopItem subFolder = getShopItemForFolderId(shopItem.getItems(), folderId);
                if (subFolder != null) {
                    return subFolder;
                }
            }
        }
        return null;
    }
}
