/*
 * Builds the default passenger set for a new search and formats passengers for the header.
 * createDefaultActivePassengers picks one of three cases. A logged-in travel manager gets a fresh
 * adult carrying only me's main card. A stored "me" passenger is used from its edit() result; for
 * logged-in users it is topped up with discount cards it lacks, and school-card users also get the
 * first remembered school group. Otherwise a plain adult is used. getPassengersSpannedForHeader
 * returns the summary joined with HTML line breaks, greyed out when it is not clickable.
 */
package at.talrerix.ts.passenger;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.core.App;
import at.talrerix.ts.discountcards.db.DiscountCardManager;
import at.talrerix.ts.passenger.model.Adult;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.SchoolGroup;
import at.talrerix.ts.passenger.model.TransportObjects;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;

public class PassengerHelper {

    public static Passengers createDefaultActivePassengers() {
        Passengers defaultActivePassengers = new Passengers();

        // This is null when nothing is stored, in which case me stays null and the travel-manager
        // or plain-adult branch applies.
        final TransportObjects<RememberableTransportObject> rememberedPassengers = App.getContext().getRememberedPassengerManager().getRememberedPassengers();
        HumanPassenger me = null;
        if (rememberedPassengers != null) {
            me = rememberedPassengers.getMe();
        }

        // The travel-manager case takes precedence even when a "me" passenger exists.
        if (UserHelper.isUserLoggedIn() && PersonProfileStorageManager.hasPersonProfile() && PersonProfileStorageManager.getPersonProfile().isTravelManager()) {
            RememberableTransportObject rememberedUser = new Adult();
            if (me != null) {
                // Only me's main card is carried over; no other data from me is used in this
                // branch.
                rememberedUser.addDiscountCard(me.getMainCard());
            }
            defaultActivePassengers.add(rememberedUser);
        } else if (me != null) {
            // add me
            RememberableTransportObject rememberedUser = (HumanPassenger) me.edit();
            // Cards are only merged for logged-in users, and they go onto the object returned by
            // edit(), not onto me itself.
            if (UserHelper.isUserLoggedIn()) {
                // prepend the user's discount cards that "me" does not already have
                for (DiscountCard card : DiscountCardManager.getDiscountCardList()) {
                    // If that object has no card list, no cards are added at all.
                    if (rememberedUser.getDiscountCards() != null) {
                        boolean addCard = true;
                        boolean selected = false;
                        for (DiscountCard ownCards : rememberedUser.getDiscountCards()) {
                            // Cards flagged isFromKkms compare by domain card id, and others
                            // compare by card id. This lets the same card recorded both ways count
                            // once.
                            Integer newCardId;
                            if (card.isFromKkms()) {
                                newCardId = card.getDomainCardId();
                            } else {
                                newCardId = card.getCardId();
                            }
                            Integer ownCardId;
                            if (ownCards.isFromKkms()) {
                                ownCardId = ownCards.getDomainCardId();
                            } else {
                                ownCardId = ownCards.getCardId();
                            }
                            // A null id on the new card never counts as a match.
                            if (newCardId != null && newCardId.equals(ownCardId)) {
                                addCard = false;
                            }
                            // A direct card-id match also marks the card as already present,
                            // independent of the domain-id check above.
                            if (card.getCardId() == ownCards.getCardId()) {
                                selected = true;
                            }

                        }
                        if (addCard && !selected) {
                            // Each missing card is inserted at index 0. If cards A and then B are
                            // both missing, the list becomes B, A, followed by the existing cards.
                            rememberedUser.getDiscountCards().add(0, card);
                        }
                    }
                }
            }
            defaultActivePassengers.add(rememberedUser);


            // if user is school-card-user, add the first remembered school group
            if (UserHelper.isSchoolcardUser()) {
                // The remembered list is non-null here because me came from it. Only the first
                // SchoolGroup is added.
                for (RememberableTransportObject rememberedPassenger : rememberedPassengers) {
                    if (rememberedPassenger instanceof SchoolGroup) {
                        defaultActivePassengers.add(rememberedPassenger);
                        break;
                    }
                }
            }


        } else {
            // With no travel manager and no stored "me" passenger, the default is a single plain
            // adult.
            RememberableTransportObject rememberedUser = new Adult();
            defaultActivePassengers.add(rememberedUser);
        }

        return defaultActivePassengers;
    }

    public static Spanned getPassengersSpannedForHeader(Context context, Passengers passengers, boolean clickable) {
        if (passengers != null) {
            // Entries are separated by a comma and an HTML line break.
            Spanned formattedSummary = passengers.getFormattedSummary(",<br/>");

            if (!clickable) {
                SpannableString spannableString = new SpannableString(formattedSummary);
                // The colour span is skipped when the summary is null.
                if (formattedSummary != null) {
                    // The inactive header colour spans the whole summary text.
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.header_inactive_element)), 0, formattedSummary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return spannableString;
            } else {
                return formattedSummary;
            }

        }
        // Null passengers yield empty text rather than null.
        return new SpannedString("");
    }
}
