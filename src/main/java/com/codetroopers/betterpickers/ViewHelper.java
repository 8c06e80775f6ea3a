/*
 * Sets a view's alpha by delegating through the nested Honeycomb class to View.setAlpha.
 */
package com.codetroopers.betterpickers;

import android.view.View;

public final class ViewHelper {

    public static void setAlpha(final View view, final float alpha) {
        Honeycomb.setAlpha(view, alpha);
    }

    public static final class Honeycomb {
        public static void setAlpha(final View view, final float alpha) {
            view.setAlpha(alpha);
        }
    }
}
