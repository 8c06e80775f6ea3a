/*
 * Text view that draws in an OCR-A font read from the app's assets, cached in a static field
 * shared by every instance.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.animated;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CardFontTextView extends AppCompatTextView {

    public static Typeface typeface;

    public CardFontTextView(Context context) {
        this(context, null);
    }

    public CardFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Loads the asset only the first time; later instances reuse the cached typeface.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OCRA.ttf");
        }
        setTypeface(typeface);
    }
}
