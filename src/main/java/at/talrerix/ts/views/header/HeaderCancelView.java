/*
 * Header element that spins its cancel icon when it moves left, in addition to the base view's
 * horizontal moves. The icon turns 270 degrees about its centre, and it is looked up lazily on the
 * first rotation.
 */
package at.talrerix.ts.views.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import at.ivb.tickets.R;

public class HeaderCancelView extends HeaderElementView {
    public ImageView icon;

    public HeaderCancelView(Context context) {
        super(context);
    }

    public HeaderCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderCancelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void rotate() {
        if (icon == null) {
            icon = (ImageView) findViewById(R.id.header_cancel);
        }

        RotateAnimation ra;
        // The pivot is the icon's own centre (0.5 of its width and height), and the spin lasts 264
        // ms.
        ra = new RotateAnimation(0.0f, 270.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(264);
        icon.startAnimation(ra);
    }

    @Override
    public void moveToOffset(int X, boolean isAnimated, long delay) {
        super.moveToOffset(X, isAnimated, delay);
        // During an animated move the base only schedules the animation, so getX() still holds the
        // old position here and a smaller target means a leftward move.
        if (X < getX()) {
            rotate();
        }
    }

    @Override
    public void moveToOffset(int X, boolean isAnimated, long delay, boolean hideOnFinished) {
        super.moveToOffset(X, isAnimated, delay, hideOnFinished);
        if (X < getX()) {
            rotate();
        }
    }
}
