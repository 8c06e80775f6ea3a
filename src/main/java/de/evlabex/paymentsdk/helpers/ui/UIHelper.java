/*
 * Static UI helpers for a payment form. They convert between dp, sp and pixels using display
 * metrics, and rewrite EditText contents into spaced card-number blocks, four-character IBAN
 * groups or an MM/YY expiry string. formatIbanNumber keeps the last text it wrote in the shared
 * static formattedIban and does nothing when the input already equals it.
 */
package de.evlabex.paymentsdk.helpers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.util.TypedValue;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIHelper {

    /**
     * Uses the system Resources, so the metrics describe the whole display and not a particular
     * Context.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Last IBAN text written by formatIbanNumber; it is shared by every caller in the process.
     */
    public static String formattedIban = "";

    public static float convertDpToPixels(float dp, Context context) {
        return (dp * context.getResources().getDisplayMetrics().density);
    }

    public static float convertSpToDp(float sp, Context context) {
        // First converts sp to pixels with the user's font scale applied, then divides by
        // densityDpi / 160. At 480 dpi with font scale 1, 12 sp gives 36 px and then 12 dp.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static float convertPixelsToDp(float px, Context context) {
        // densityDpi / 160 is the pixels-per-dp factor, so at 480 dpi, 30 px becomes 10 dp.
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static int convertSpToPixels(float sp, Context context) {
        // The cast truncates, so a fractional pixel result is rounded down for positive values.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Inserts a space at each entry of spacePositions, both into the displayed text and into
     * editable, and returns the adjusted cursor. selection must not exceed editable's length.
     */
    public static int createBlocks(EditText input, String number, Editable editable,
                                   int[] spacePositions, int selection) {
        String inputText =
                input.getText().toString();
        final String space = " ";
        // Calculate the position of the cursor
        // in relation to the number of spaces before the cursor
        Pattern cursorSpaces =
                Pattern.compile(space);
        // Counts the spaces in editable before the cursor and subtracts them, which turns
        // selection into an index in the space-free text; "1234 56" with selection 7 becomes 6.
        Matcher cursorSpacesMatcher =
                cursorSpaces.matcher(editable.toString().substring(0, selection));

        // Get the number of spaces before the cursor
        int numberOfSpacesBeforeCursor = 0;
        while (cursorSpacesMatcher.find()) {
            numberOfSpacesBeforeCursor++;
        }
        selection -= numberOfSpacesBeforeCursor;

        // Insert space
        for (int i = 0; i < spacePositions.length; i++) {
            // Adding i shifts each position past the i spaces already inserted. With
            // spacePositions {4, 8}, the second space goes to index 9 of the already spaced text.
            // inputText must be at least pos characters long or substring throws.
            int pos = i + spacePositions[i];
            final String beforeSpace = inputText.substring(0, pos);

            final String afterSpace =
                    inputText.substring(pos, inputText.length());

            inputText = beforeSpace + space + afterSpace;

            // number gets a space only when it has characters past pos, so no trailing space is
            // added. The cursor moves right only when it sits after the new space. For number
            // "12345678", positions {4, 8} and selection 8, the first pass gives "1234 5678" and
            // selection 9. In the second pass pos is 9, equal to the length, so nothing more is
            // inserted.
            if (number.length() > pos) {

                number =
                        number.substring(0, pos) + space + number
                                .substring(pos, number.length());

                if (selection > pos) {
                    selection++;
                }

            }
        }

        // set text with inserted space
        input.setText(inputText);

        editable.clear();
        editable.append(number);
        // Count digit-space-underscore sequences in the displayed text
        Pattern cursorSpacesLast =
                Pattern.compile("\\d _");
        Matcher cursorSpacesMatcherLast =
                cursorSpacesLast.matcher(input.getText().toString());

        int currentNumberOfSpaces = 0;
        while (cursorSpacesMatcherLast.find()) {
            currentNumberOfSpaces++;
        }

        // A digit-space-underscore sequence in the display adds a trailing space to editable. A
        // cursor resting on a space steps past it.
        if (currentNumberOfSpaces > 0) {
            editable.append(" ");

            // selection is used as an index into editable after the trailing space is appended;
            // charAt throws if it is not below editable's length.
            if (editable.toString().charAt(selection) == ' ') {
                selection++;
            }
        }

        return selection;
    }

    public static void formatCardNumber(String cardInput, Editable out, int[] spacePositions) {
        cardInput = cardInput.replace(" ", "");

        StringBuilder sb = new StringBuilder();
        int blockIndex = 0;

        for (int i = 0; i < cardInput.length(); i++) {
            // Positions index the space-free input and must be in ascending order, because
            // blockIndex only moves forward. {4, 8, 12} applied to sixteen digits gives "1234 5678
            // 9012 3456". Unlike createBlocks, no offset is added for spaces already inserted.
            if (i > 0 && blockIndex < spacePositions.length && i == spacePositions[blockIndex]) {
                sb.append(" ");
                blockIndex++;
            }
            sb.append(cardInput.charAt(i));
        }

        // Replaces the whole content of out, so any earlier spacing in out is discarded.
        out.replace(0, out.length(), sb.toString());
    }

    public static void formatIbanNumber(Editable editable) {
        String upperCaseInput = editable.toString().toUpperCase();

        // Comparing with the cached text means that calling this again on the text it just wrote
        // returns without touching editable.
        if (!formattedIban.equals(upperCaseInput)) {
            String editableString = upperCaseInput.replace(" ", "");
            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < editableString.length(); i++) {
                // Puts a space before every fourth character after the first, so
                // "de89370400440532013000" becomes "DE89 3704 0044 0532 0130 00".
                if (i > 0 && ((i % 4) == 0)) {
                    stringBuilder.append(" ");
                }
                stringBuilder.append(editableString.charAt(i));
            }
            formattedIban = stringBuilder.toString();
            editable.replace(0, editable.length(), formattedIban);
        }
    }

    public static String formatShortExpDate(int month, int year) {
        // A zero month or year is treated as "no date" and gives null.
        if (month == 0 || year == 0) return null;

        String yearIn = year + "";
        String monthIn = month + "";

        if (monthIn.length() == 1) {
            monthIn = "0" + monthIn;
        }

        // A four-digit year keeps only its last two digits; a year of any other length is used as
        // it is.
        if (yearIn.length() == 4) {
            yearIn = yearIn.substring(2);
        }

        String result = monthIn + "/" + yearIn;
        if (result.trim().length() > 1) {
            return result.trim();
        } else {
            return null;
        }
    }

    public static void setStatusBarColor(int innerResultColor, Activity activity) {
    }
}
