/*
 * A static facade over DiscountCardsDatabaseManager for reading and writing cached discount cards
 * and their Aztec images. It also holds a one-time migration that moves the card list out of the
 * "PersonProfile" shared-preference JSON into the database tables. The migration is guarded by a
 * preference flag, so in normal runs it is tried once. Writes of cards must come before writes of
 * images keyed by card id, because the image updates change existing rows.
 */
package at.talrerix.ts.discountcards.db;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.DiscountCardWithAztec;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import at.talrerix.ts.utils.UserHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountCardManager {
    public static final String TAG = "DiscountCardManager";

    /**
     * Returns a list of all cached discount cards with aztec code.
     */
    public static List<DiscountCardWithAztec> getDiscountCardListWithAztec() {
        return DiscountCardsDatabaseManager.getAllWithAztec();
    }

    /**
     * Returns a list of all cached discount cards.
     */
    public static List<DiscountCard> getDiscountCardList() {
        return DiscountCardsDatabaseManager.getAll();
    }

    public static void setDiscountCardList(final List<DiscountCard> discountCardList) {
        DiscountCardsDatabaseManager.setDiscountCards(discountCardList);
    }

    /**
     * Writes only the AztecCode column of the KKMS-table row whose Id is this card id.
     */
    public static void setAztecImage(final Integer kkmsCardId, final String aztecImageBase64) {
        DiscountCardsDatabaseManager.updateAztecCodeForCard(kkmsCardId, aztecImageBase64);
    }

    /**
     * Writes a whole native-table row (order part id, card JSON and image), so it works whether or
     * not the row is already stored.
     */
    public static void setAztecImage(final DiscountCard card, final String aztecImageBase64) {
        DiscountCardsDatabaseManager.updateAztecCodeForCard(card, aztecImageBase64);
    }

    /**
     * Checks if the Aztec Code is downloaded for the discount card.
     *
     * @param kkmsCardId the discount card id to be checked
     * @return true if the Aztec Code is downloaded for the discount card, false otherwise
     */
    public static boolean isAztecCodeDownloadedForCard(final Integer kkmsCardId) {
        // Matches a cached KKMS card with this id only if its image is set; native cards
        // are skipped by the isFromKkms check.
        for (final DiscountCardWithAztec discountCardWithAztec : getDiscountCardListWithAztec()) {
            // This is a linear scan that reads both tables on every call.
            if (discountCardWithAztec.getCard().isFromKkms() && discountCardWithAztec
                    .getCard().getKkmsCardId().equals(kkmsCardId)
                    && discountCardWithAztec.getAztecImageBase64() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears both the KKMS table and the native card table.
     */
    public static void deleteAll() {
        DiscountCardsDatabaseManager.deleteAll();
    }

    public static void migrate() {
        // The flag is set only when the end of this block is reached. A RuntimeException thrown
        // from setDiscountCardList skips that step, so the migration is tried again on the next
        // call.
        if (!SharedPreferenceUtility.getBoolean("SHARED_PREFS_KEY_DC_MIGRATED")) {
            // With no logged-in user nothing is migrated, but the flag is still set below, so the
            // migration is never tried later.
            if (UserHelper.isUserLoggedIn()) {
                final String json = SharedPreferenceUtility.getString("PersonProfile");
                try {
                    // If the "discountCardList" key is missing, getJSONArray throws JSONException,
                    // which is handled by the catch branch below.
                    final JSONArray discountCardsJsonArray = new JSONObject(json).getJSONArray("discountCardList");
                    if (discountCardsJsonArray != null) {
                        final String discountCardListJson = discountCardsJsonArray.toString();
                        final List<DiscountCardWithAztec> discountCardsWithAztec = GsonHelper.getGson().fromJson(discountCardListJson,
                                new TypeToken<ArrayList<DiscountCardWithAztec>>() {
                                }.getType());

                        // The bare cards are extracted because setDiscountCardList stores card
                        // JSON only; the images are written in a separate pass.
                        final List<DiscountCard> discountCards = new ArrayList<>();
                        for (final DiscountCardWithAztec discountCardWithAztec : discountCardsWithAztec) {
                            discountCards.add(discountCardWithAztec.getCard());
                        }

                        // An empty list writes nothing, so the existing tables are left as they
                        // are.
                        if (discountCards.size() > 0) {
                            L.debug(TAG, "migrate", "migrating cards %d", discountCards.size());
                            // The cards are stored first so that the rows exist for the id-based
                            // image updates that follow.
                            setDiscountCardList(discountCards);
                            for (final DiscountCardWithAztec discountCardWithAztec : discountCardsWithAztec) {
                                if (discountCardWithAztec.getAztecImageBase64() != null && discountCardWithAztec.getCard() != null) {
                                    L.debug(TAG, "migrate", "migrating card aztec code for card %s", discountCardWithAztec.getCard());
                                    // This uses the id-based variant, so the image goes into the
                                    // KKMS-table row keyed by the card's KKMS id.
                                    setAztecImage(discountCardWithAztec.getCard().getKkmsCardId(), discountCardWithAztec.getAztecImageBase64());
                                }
                            }
                        }
                    }
                } catch (final JSONException e) {
                    L.error(TAG, "migrate failed", e);
                    ErrorLoggingManager.sendLogsToServer("DiscountCardManager", "dc migration pre session handling"
                            + " >> post session handling failed", null, null, false);
                }
            }
            // This is reached after success, after a parse failure, or when no user is logged in.
            SharedPreferenceUtility.addBoolean("SHARED_PREFS_KEY_DC_MIGRATED", true);
        }
    }
}
