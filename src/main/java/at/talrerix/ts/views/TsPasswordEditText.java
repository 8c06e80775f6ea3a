/*
 * A password field with a show/hide icon on the right that appears only while there is text. A
 * touch near the right edge toggles between masked and plain text, swaps the icon, and reports the
 * new state to the command stored by OnPassVisibilityChangedAttribute. The bound "passVisible"
 * property drives the same toggle method.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.viewattributes.OnSelectionChangedEvent;

import org.robobinding.attribute.Command;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class TsPasswordEditText extends TsEditText {
    /**
     * pwIsVisible is true while the text is shown unmasked; drawableHidden is true while no icon
     * is set.
     */
    public boolean pwIsVisible = false;
    /**
     * Holds the last non-null right drawable passed to setCompoundDrawables; its bounds size the
     * touch target.
     */
    public Drawable drawableRight;
    public Drawable drawableHidePw;
    public Drawable drawableShowPw;
    public Command mCommand;
    public boolean drawableHidden = true;

    public TsPasswordEditText(Context context) {
        super(context);
        init();
    }

    public TsPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TsPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused) {
            this.callOnClick();
        }

    };

    public final void init() {
        if (isInEditMode()) {
            return;
        }
        // Both icons are loaded up front, and no icon is shown until text is present.
        drawableHidePw = DeprecationUtil.getDrawable(R.drawable.ic_password_hide);
        drawableShowPw = DeprecationUtil.getDrawable(R.drawable.ic_password_show);

        hideDrawable(true);

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Empty text removes the icon. The first non-empty change after that restores the icon for
        // the current state; later keystrokes do nothing, because drawableHidden is then false.
        if (text != null && text.toString().equals("")) {
            hideDrawable(true);
        } else if (drawableHidden) {
            hideDrawable(false);
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // setCompoundDrawablesWithIntrinsicBounds ends up here, so drawableRight tracks each icon
        // set. Removing the icon keeps the old reference.
        if (right != null) {
            this.drawableRight = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN && drawableRight != null) {
            // tappedX is the distance from the touch to the right edge, minus a 25 px margin that
            // is added back when the touch falls inside it. It is compared with the icon's right
            // bound, which equals its width under intrinsic bounds. Example with width 600 and a
            // 48 px icon: x 560 gives 15 and toggles; x 500 gives 75 and passes on; x 590 gives
            // -15, then 10, and toggles.
            int x = (int) event.getX();
            Rect bounds = drawableRight.getBounds();
            int tappedX = getWidth() - (x + 25);
            if (tappedX <= 0) {
                tappedX += 25;
            }
            if (tappedX <= bounds.right) {
                this.updateIconVisibility(!pwIsVisible);
                // The down event is marked cancelled and not consumed, so the field does not move
                // the cursor and does not receive the rest of this gesture.
                event.setAction(MotionEvent.ACTION_CANCEL);
                return false;
            } else {
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    public void updateIconVisibility(boolean showPass) {
        // With empty text the icon is removed and the state is left as it is, without notifying
        // the command.
        if (getText() == null || getText().toString().equals("")) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (showPass == false) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, drawableShowPw, null);
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwIsVisible = false;
            if (mCommand != null) {
                mCommand.invoke(new OnSelectionChangedEvent(false));
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, drawableHidePw, null);
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwIsVisible = true;
            if (mCommand != null) {
                mCommand.invoke(new OnSelectionChangedEvent(true));
            }
        }
        // Keeps the cursor at the end after the transformation method changes.
        setSelection(getText().length());
    }

    public final void hideDrawable(boolean hide) {
        if (hide) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            drawableHidden = true;
        } else {
            // Picks the icon that matches pwIsVisible, the same choice updateIconVisibility makes.
            if (pwIsVisible) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, drawableHidePw, null);
                drawableHidden = false;
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, drawableShowPw, null);
                drawableHidden = false;
            }
        }
    }

    /**
     * Used for DataBinding
     * 
     */
    public static class PassVisibilityAttribute implements OneWayPropertyViewAttribute<TsPasswordEditText, Boolean> {
        @Override
        public void updateView(TsPasswordEditText view, Boolean value) {
            view.updateIconVisibility(value);
        }
    }

    /**
     * Used for DataBinding
     * 
     */
    public static class OnPassVisibilityChangedAttribute implements EventViewAttribute<TsPasswordEditText, ViewAddOnForView> {
        @Override
        public void bind(ViewAddOnForView viewAddOn, final Command action, TsPasswordEditText view) {
            // Only one command is kept. A later bind replaces it, and updateIconVisibility invokes
            // the latest one.
            view.mCommand = action;
        }

        @Override
        public Class<OnSelectionChangedEvent> getEventType() {
            return OnSelectionChangedEvent.class;
        }
    }

    public static class TsPasswordEditTextBinding implements ViewBinding<TsPasswordEditText> {
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<TsPasswordEditText> mapAtts) {
            mapAtts.mapEvent(OnPassVisibilityChangedAttribute.class, "onPassVisibilityChanged");
            mapAtts.mapOneWayProperty(PassVisibilityAttribute.class, "passVisible");
        }
    }
}
