/*
 * Delete is caught on two paths: hardware keys arrive through onKeyDown, and soft keyboards that
 * delete through the input connection are caught by wrapping that connection to spot a
 * one-character backspace. Both paths notify before calling super, so the listener sees the text
 * as it was before the deletion.
 */
package de.evlabex.paymentsdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import de.evlabex.paymentsdk.helpers.DeletePressedListener;

/**
 * EditText that reports the delete key before it deletes, from hardware and soft keyboards, and
 * remembers where the cursor was before the last edit.
 */
public class CatchDeleteEditText extends AppCompatEditText {

    public DeletePressedListener deletePressedListener;
    public int cursorPosition;
    public int previousCursorPosition;

    public CatchDeleteEditText(Context context) {
        super(context);
    }

    public CatchDeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CatchDeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCatchDeleteListener(DeletePressedListener listener) {
        this.deletePressedListener = listener;
    }

    public int getPreviousCursorPosition() {
        return previousCursorPosition;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The old value is copied before it is overwritten: after the cursor moves from 5 to 4,
        // previousCursorPosition is 5 and cursorPosition is 4.
        previousCursorPosition = cursorPosition;
        cursorPosition = selStart;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            notifyDeletePressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // A null connection from super is returned as is; otherwise the wrapper forwards every
        // call and only watches deletions.
        return connection == null ? null : new InputConnectionWrapper(connection, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Only one character before the cursor and none after counts: (1, 0) notifies,
                // while (2, 0) or (0, 1) does not.
                if (beforeLength == 1 && afterLength == 0) {
                    notifyDeletePressed();
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    private void notifyDeletePressed() {
        if (deletePressedListener != null) {
            // length() is read before the deletion, so deleting the only character of "4" calls
            // onDeletePressedNonEmpty; onDeletePressed comes only when the field was already
            // empty.
            if (length() == 0) {
                deletePressedListener.onDeletePressed();
            } else {
                deletePressedListener.onDeletePressedNonEmpty();
            }
        }
    }
}
