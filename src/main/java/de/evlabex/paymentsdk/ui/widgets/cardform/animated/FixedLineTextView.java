/*
 * Shrinks the text of a single-font view one pixel at a time until its last line is no longer
 * ellipsized, and grows it back when new text is set. originalTextSize holds the baseline size in
 * pixels. Every setTextSize call overwrites that baseline, so onMeasure saves and restores it
 * around its own shrink step, and setText reapplies it before the new text is laid out. Each size
 * change, whether a shrink or a reset, is reported to the optional textSizeChangedListener.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.animated;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import de.evlabex.paymentsdk.helpers.ui.TextSizeChangedListener;

/**
 * TextView that shrinks its text while the last line is ellipsized
 *
 * It is using specific font
 */
public class FixedLineTextView extends CardFontTextView {

    /**
     * Baseline size in pixels. It stays null until the first shrink or the first setTextSize call;
     * after that, setText returns the text to this size.
     */
    public Float originalTextSize;
    public TextSizeChangedListener textSizeChangedListener;

    public FixedLineTextView(Context context) {
        this(context, null);
    }

    public FixedLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //always add ending edges ellipse
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final Layout layout = getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                // Only the last line is checked. A count above zero means the text was cut with an
                // ellipsis at the measured width.
                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if (ellipsisCount > 0) {
                    float currentTextSize = getTextSize();

                    // Captures the size before the first shrink when no setTextSize call has set a
                    // baseline yet.
                    if (originalTextSize == null) {
                        originalTextSize = currentTextSize;
                    }

                    float storedOriginalSize = originalTextSize;

                    // Example: at 40px with the last line ellipsized, this sets 39px and measures
                    // again. If the text is still cut, it goes to 38px, and so on, while
                    // originalTextSize stays at 40.
                    float shrunkTextSize = currentTextSize - 1;
                    // subtract 1 pixel
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, shrunkTextSize);
                    if(textSizeChangedListener!=null) {
                        textSizeChangedListener.onTextSizeChanged(shrunkTextSize);
                    }
                    // setTextSize has just replaced the baseline with the shrunk size, so the
                    // saved value is put back. Without this step, setText would restore the shrunk
                    // size instead of the starting one.
                    originalTextSize  = storedOriginalSize;
                    // repeat measure process
                    measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    /**
     * Will set the internal value of original text size
     * to be used for font resizing
     *
     * @param originalTextSize new original text size value for font resizing
     */
    public void setOriginalTextSize(float originalTextSize) {
        this.originalTextSize = originalTextSize;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (originalTextSize != null) {
            // Resets to the baseline before the new text goes in, so text that fits again can
            // regrow after an earlier shrink. The next measure pass shrinks it again if it is
            // still cut.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            if(textSizeChangedListener!=null) {
                textSizeChangedListener.onTextSizeChanged(originalTextSize);
            }
        }
        super.setText(text, type);
        requestLayout();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);

        Context context = getContext();
        //handle TextView or EditText getContext() == null
        //use system resources
        final Resources resources;
        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Converts any unit to pixels (for example, 14 sp at a scaled density of 2 gives 28px).
        // The baseline is therefore always stored in pixels and can be reapplied with
        // COMPLEX_UNIT_PX.
        float px = TypedValue.applyDimension(unit, size, displayMetrics);

        originalTextSize = px;
    }

    public void setTextSizeChangedListener(TextSizeChangedListener textSizeChangedListener) {
        this.textSizeChangedListener = textSizeChangedListener;
    }
}
