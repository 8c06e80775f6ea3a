/*
 * Thin wrappers over the AndroidX ContextCompat and ResourcesCompat helpers for drawables, colors
 * and view backgrounds. The overloads without a Context or Resources argument use the application
 * context from AppManager.
 */
package at.talrerix.ts.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import at.talrerix.ts.core.AppManager;

/**
 * Class is intended to store the removed or newly added Methods for compatibility reasons
 */
public final class DeprecationUtil {

    public static void setBackground(final View view, final Drawable backgroundDrawable) {
        view.setBackground(backgroundDrawable);
    }

    /**
     * Loads with a null theme, so theme attributes inside the drawable are not resolved.
     */
    public static Drawable getDrawable(final int resId) {
        return ResourcesCompat.getDrawable(AppManager.getInstance().getContext().getResources(), resId, null);
    }

    public static Drawable getDrawable(final Resources resources, final int id) {
        return ResourcesCompat.getDrawable(resources, id, null);
    }

    /**
     * Resolves the color through the AppManager application context.
     */
    public static final int getColor(final int id) {
        return getColor(AppManager.getInstance().getContext(), id);
    }
    /**
     * ContextCompat picks the API-appropriate way to read the color from the context.
     */
    public static final int getColor(Context context, final int id) {

        return ContextCompat.getColor(context, id);
    }

}
