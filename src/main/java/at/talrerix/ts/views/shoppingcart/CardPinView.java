/*
 * An edit text that adds logging around input. Each constructor calls init, which registers a text
 * watcher that logs the text length before, during and after every change. The key overrides log
 * each key event's action and then pass the event to the superclass unchanged, so behaviour stays
 * that of TsEditText.
 */
package at.talrerix.ts.views.shoppingcart;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.views.TsEditText;

public class CardPinView extends TsEditText {
    public CardPinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CardPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardPinView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(-R.anim.abc_fade_in);


        // Each callback logs only the length of the text, never its content, and logs 0 for null.
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                L.warn("", "[ENTER1] >>> " + (s == null ? 0 : s.length()));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                L.warn("", "[ENTER2] >>> " + (s == null ? 0 : s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                L.warn("", "[ENTER] >>> " + (s == null ? 0 : s.length()));
            }
        });
    }

    /**
     * This hook sees keys before the input method handles them, so it also logs keys the keyboard
     * would otherwise consume.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        L.warn("", "KEY_EVENT: " + event.getAction());
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        L.warn("", "KEY_EVENT2: " + event.getAction());

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

}
