/*
 * Maps font numbers to TextStyle constants and returns their typefaces. The styles are loaded
 * lazily, the first time a typeface is requested.
 */
package at.talrerix.ts.utils;

import android.content.Context;
import android.graphics.Typeface;

import at.talrerix.ts.views.widget.TextStyle;

/**
 * The app fonts by number, as layouts and bindings give them: 0 light, 1 regular, 2 bold.
 */
public enum TSTypeFaces {
    FL(0, TextStyle.Light),
    FR(1, TextStyle.Regular),
    FB(2, TextStyle.Bold);

    public final int number;
    public final TextStyle style;

    TSTypeFaces(int number, TextStyle style) {
        this.number = number;
        this.style = style;
    }

    public int getNumber() {
        return number;
    }

    /**
     * The typeface of the font with this number; unknown numbers give the light font.
     */
    public static Typeface getTypeFace(Context context, int number) {
        // A null light typeface is taken as the sign that TextStyle has not loaded its fonts yet,
        // so init runs only until that field is set.
        if (TextStyle.Light.mTypeface == null) {
            TextStyle.init(context);
        }
        // Linear search over the three constants. For example, 2 gives the bold typeface.
        for (TSTypeFaces face : values()) {
            if (face.number == number) {
                return face.style.getTypeface();
            }
        }
        return FL.style.getTypeface();
    }

    public static Typeface getFontType(Context context, TSTypeFaces face) {
        return getTypeFace(context, face.number);
    }
}
