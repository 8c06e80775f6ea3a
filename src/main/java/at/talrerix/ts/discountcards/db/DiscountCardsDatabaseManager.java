/*
 * Stores discount cards as Gson JSON in two tables: KKMS cards keyed by an integer id, and native
 * cards keyed by order part id. Each table has its own image column. Reads return both tables'
 * rows, KKMS first, either as bare cards or wrapped with their image. setDiscountCards replaces
 * the whole set inside one transaction and carries the stored images over to the matching new
 * cards.
 */
package at.talrerix.ts.discountcards.db;

import android.content.ContentValues;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.DiscountCardWithAztec;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.db.Database;
import at.talrerix.ts.db.QueryResultRow;
import at.talrerix.ts.db.QueryResultTable;
import at.talrerix.ts.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscountCardsDatabaseManager {
    public static final String TAG = "DiscountCardsDatabaseManager";

    /**
     * Saves a new list of discountcards. Existing aztec images are kept for the matching cards.
     *
     * @param discountCardList the list of new discount cards.
     */
    public static void setDiscountCards(final List<DiscountCard> discountCardList) {
        // Wrapping the delete and all inserts in one transaction means they are committed together
        // only when the success mark is set.
        Database.beginTransaction();
        try {
            // read all existing cards/aztec
            final List<DiscountCardWithAztec> cache = getAllWithAztec();

            // delete all existing
            deleteAll();

            // insert the list as new
            for (final DiscountCard card : discountCardList) {
                final ContentValues data = new ContentValues();

                // Cards whose navigation is "nativeTSDiscountCard" go to the native table keyed by
                // order part id. Every other card goes to the KKMS table keyed by its KKMS id.
                if ("nativeTSDiscountCard".equals(card.getCardNavigation())) {
                    data.put(DiscountCardsSchema.ID_NATIVE_PRODUCT, card.getOrderPartId());
                    data.put(DiscountCardsSchema.DISCOUNT_CARD_JSON, GsonHelper.getGson().toJson(card));
                    // The loop has no break, so if several cached native cards match the same
                    // order part id, the last one's image wins.
                    for (final DiscountCardWithAztec dc : cache) {
                        if (dc.getCard() != null && dc.getCard().getCardNavigation() != null
                                && "nativeTSDiscountCard".equals(dc.getCard().getCardNavigation())
                                && dc.getCard().getOrderPartId() != null && dc.getAztecImageBase64() != null
                                && dc.getCard().getOrderPartId().equals(card.getOrderPartId())) {
                            data.put(DiscountCardsSchema.USER_DATA_IMAGE, dc.getAztecImageBase64());
                        }
                    }
                    Database.insert(DiscountCardsSchema.TABLE_NATIVE_DC, data);
                } else {
                    data.put(DiscountCardsSchema.ID_KKMS, card.getKkmsCardId());
                    data.put(DiscountCardsSchema.DISCOUNT_CARD_JSON, GsonHelper.getGson().toJson(card));
                    for (final DiscountCardWithAztec dc : cache) {
                        // Both the new card and the cached card must be KKMS cards with equal ids.
                        // The first match is used, and a cached null image is stored as null.
                        if (card.isFromKkms() && dc.getCard().isFromKkms() && card.getKkmsCardId()
                                .equals(dc.getCard().getKkmsCardId())) {
                            // we found the aztec code for the current kkms card
                            L.debug(TAG, "setDiscountCards", "found existing discount "
                                    + "card aztec image, re-saving it with the new card object");
                            data.put(DiscountCardsSchema.AZTEC_CODE, dc.getAztecImageBase64());
                            break;
                        }
                    }
                    Database.insert(DiscountCardsSchema.TABLE_KKMS, data);
                }
            }

            Database.setTransactionSuccessful();
        } catch (final Exception e) {
            // On any failure the error is logged and rethrown unchecked. The success mark is not
            // set on this path before endTransaction runs.
            ErrorLoggingManager.sendLogsToServer("discountCard error", "setDiscountCards failed", null,
                    e, false);
            throw new RuntimeException(e);
        } finally {
            Database.endTransaction();
        }
    }

    /**
     * Updates the aztec image with the id provided.
     */
    public static void updateAztecCodeForCard(final Integer kkmsCardId, final String aztecImageBase64) {
        // The id is turned into text to match the Id column; a null id becomes "null".
        final ContentValues contentValues = new ContentValues();
        contentValues.put(DiscountCardsSchema.AZTEC_CODE, aztecImageBase64);
        Database.updateSingleRecord(DiscountCardsSchema.TABLE_KKMS, contentValues, DiscountCardsSchema.ID_KKMS, String.valueOf(kkmsCardId));
    }

    /**
     * Stores the native card together with its user data image.
     */
    public static void updateAztecCodeForCard(final DiscountCard card, final String aztecImageBase64) {
        // The full row is supplied, so replace creates the native row or overwrites every column
        // of the row with the same order part id.
        final ContentValues values = new ContentValues();
        values.put(DiscountCardsSchema.ID_NATIVE_PRODUCT, card.getOrderPartId());
        values.put(DiscountCardsSchema.DISCOUNT_CARD_JSON, GsonHelper.getGson().toJson(card));
        values.put(DiscountCardsSchema.USER_DATA_IMAGE, aztecImageBase64);
        Database.replace(DiscountCardsSchema.TABLE_NATIVE_DC, values);
    }

    /**
     * Returns all cached discount cards with aztec code.
     */
    public static List<DiscountCardWithAztec> getAllWithAztec() {
        // KKMS rows come first. Their AztecCode column and the native rows' UserDataImage column
        // are both mapped onto aztecImageBase64.
        final QueryResultTable resultTable = Database.select("SELECT * FROM discount_cards_kkms", Collections.emptyList());
        final List<DiscountCardWithAztec> discountCards = new ArrayList<>();
        for (int i = 0; i < resultTable.size(); i++) {
            final QueryResultRow row = resultTable.get(i);
            final String json = row.get(DiscountCardsSchema.DISCOUNT_CARD_JSON);
            final DiscountCardWithAztec wrapper = new DiscountCardWithAztec(GsonHelper.getGson().fromJson(json, DiscountCard.class));
            wrapper.setAztecImageBase64(row.get(DiscountCardsSchema.AZTEC_CODE));
            discountCards.add(wrapper);
        }

        final QueryResultTable resultTableND = Database.select("SELECT * FROM " + DiscountCardsSchema.TABLE_NATIVE_DC, Collections.emptyList());
        for (int i = 0; i < resultTableND.size(); i++) {
            final QueryResultRow row = resultTableND.get(i);
            final String json = row.get(DiscountCardsSchema.DISCOUNT_CARD_JSON);
            final DiscountCardWithAztec wrapper = new DiscountCardWithAztec(GsonHelper.getGson().fromJson(json, DiscountCard.class));
            wrapper.setAztecImageBase64(row.get(DiscountCardsSchema.USER_DATA_IMAGE));
            discountCards.add(wrapper);
        }

        return discountCards;
    }

    /**
     * Gives the same order as getAllWithAztec (KKMS rows, then native rows) but without the
     * images.
     */
    public static List<DiscountCard> getAll() {
        final QueryResultTable resultTable = Database.select("SELECT * FROM " + DiscountCardsSchema.TABLE_KKMS, Collections.emptyList());
        final List<DiscountCard> discountCards = new ArrayList<>();
        for (int i = 0; i < resultTable.size(); i++) {
            final String json = resultTable.get(i).get(DiscountCardsSchema.DISCOUNT_CARD_JSON);
            final DiscountCard discountCard = GsonHelper.getGson().fromJson(json, DiscountCard.class);
            discountCards.add(discountCard);
        }

        final QueryResultTable resultTableNative = Database.select("SELECT * FROM " + DiscountCardsSchema.TABLE_NATIVE_DC + ";", Collections.emptyList());
        for (int i = 0; i < resultTableNative.size(); i++) {
            final String json = resultTableNative.get(i).get(DiscountCardsSchema.DISCOUNT_CARD_JSON);
            final DiscountCard discountCard = GsonHelper.getGson().fromJson(json, DiscountCard.class);
            discountCards.add(discountCard);
        }
        return discountCards;
    }

    /**
     * There is no transaction of its own; when called from setDiscountCards it runs inside that
     * method's transaction.
     */
    public static void deleteAll() {
        Database.execute("delete from " + DiscountCardsSchema.TABLE_KKMS, Collections.emptyList());
        Database.execute("delete from " + DiscountCardsSchema.TABLE_NATIVE_DC, Collections.emptyList());
    }
}
