/*
 * Checkbox-style compound button used as a radio button. Its image view is hidden after base init,
 * and toggle is ignored once it is checked, so a tap can select it but never clear it.
 */
package at.talrerix.ts.views.widget;

import android.content.Context;
import android.util.AttributeSet;

import at.ivb.tickets.R;

public class RadioButton extends CompoundButton {
    public RadioButton(Context context) {
        this(context, null);
    }

    public RadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyleDeprecated);
    }

    public RadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init() {
        super.init();
        // Hidden only after super.init() has set up the view.
        mImageView.setVisibility(GONE);
    }

    @Override
    public void toggle() {
        // we override this to only work if the view is not checked
        if (!isChecked()) {
            super.toggle();
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports this class name to accessibility services instead of the base button's.
        return RadioButton.class.getName();
    }
}
