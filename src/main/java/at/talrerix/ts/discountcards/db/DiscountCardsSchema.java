/*
 * Builds the CREATE TABLE statements for the two discount card tables: KKMS cards with an integer
 * key, and native cards with a text key. Each table stores the card JSON plus an optional image
 * column.
 */
package at.talrerix.ts.discountcards.db;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class DiscountCardsSchema {
    public static final String TABLE_KKMS = "discount_cards_kkms";
    public static final String ID_KKMS = "Id";
    public static final String DISCOUNT_CARD_JSON = "DiscountCardJson";
    public static final String AZTEC_CODE = "AztecCode";

    public static final String TABLE_NATIVE_DC = "NativeTSDiscountCard";
    /**
     * Both tables name their key column "Id", but the native key is TEXT (order part id) while the
     * KKMS key is INTEGER.
     */
    public static final String ID_NATIVE_PRODUCT = "Id";
    public static final String USER_DATA_IMAGE = "UserDataImage";

    /**
     * The statements are returned as an immutable list, with the KKMS table first.
     */
    public static ImmutableList<String> get() {
        final List<String> tables = new ArrayList<>();

        tables.add("CREATE TABLE " + TABLE_KKMS + "(\n"
                + "    " + ID_KKMS + " INTEGER PRIMARY KEY,\n"
                + "    " + DISCOUNT_CARD_JSON + " TEXT NOT NULL,\n"
                + "    " + AZTEC_CODE + " TEXT)");

        tables.add("CREATE TABLE " + TABLE_NATIVE_DC + "(\n"
                + "    " + ID_NATIVE_PRODUCT + " TEXT PRIMARY KEY,\n"
                + "    " + DISCOUNT_CARD_JSON + " TEXT NOT NULL,\n"
                + "    " + USER_DATA_IMAGE + " TEXT)");

        return ImmutableList.copyOf(tables);
    }
}
