package at.talrerix.ts.views.header;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.L;

/**
 * Base view for an element of the header.
 */
public class HeaderElementView extends RelativeLayout
{
    public static final String TAG = HeaderElementView.class.getSimpleName();
    public int mMinWidth;

    /** Indicates whether separator view is currently visible. */
    public boolean mSeparatorVisible;

    /* Identifier of this view (see HeaderElementCallback). */
    public int mId;

    /**
     * Callback for reporting finished animations.
     */
    public HeaderElementCallback mHeaderElementCallback;

    public HeaderElementView(Context context)
    {
        super(context);
    }

    public HeaderElementView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a =
            context.obtainStyledAttributes(attrs, new int[] { android.R.attr.minWidth }, 0, 0);

        try
        {
            // Falls back to 0 when minWidth is not set.
            mMinWidth = a.getDimensionPixelSize(0, 0);
        }
        catch (UnsupportedOperationException e)
        {
            /* value is not a dimension, ignore it */
        }
        finally
        {
            a.recycle();
        }
    }

    public HeaderElementView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        TypedArray a =
            context.obtainStyledAttributes(attrs, new int[] { android.R.attr.minWidth },
                defStyleAttr, 0);

        try
        {
            mMinWidth = a.getDimensionPixelSize(0, 0);
        }
        catch (UnsupportedOperationException e)
        {
            /* value is not a dimension, ignore it */
        }
        finally
        {
            a.recycle();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        View separator = findViewById(R.id.separator);

        if (separator != null)
        {
            // Cached so setSeparatorVisible can skip work when the state already matches;
            // refreshed on each layout.
            mSeparatorVisible = (separator.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Move the layout container to required offset on the X axis.
     *
     * @param X Offset X for the container.
     * @param isAnimated True if move need to be animated.
     * @param delay Delay before start animation in milliseconds
     */
    public void moveToOffset(final int X, boolean isAnimated, long delay)
    {
        L.debug(TAG, "Triggering " + (isAnimated ? "animated (delay "+ delay +")" : "")
                + " move of layout " + getTag() + " from position " + getX() + " to " + X);

        if (isAnimated)
        {
            // Only the legacy view animation is cleared; an ObjectAnimator still running from an
            // earlier call is not stopped here.
            clearAnimation();

            // Animates the "X" property via setX, so the layout position itself moves, not just
            // the drawing.
            ObjectAnimator animation = ObjectAnimator.ofFloat(this, "X", X);
            animation.setDuration(220);
            animation.setStartDelay(delay);
            animation.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    // Taps are ignored while the element is sliding; clickable is restored in
                    // onAnimationEnd.
                    HeaderElementView.this.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    HeaderElementView.this.setClickable(true);

                    // Only this overload reports to the callback; the hideOnFinished overload
                    // never calls mHeaderElementCallback.
                    if (mHeaderElementCallback != null)
                    {
                        mHeaderElementCallback.onAnimationFinished(mId);
                    }

                    onAnimationEnded();
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });

            animation.start();
        }
        else
        {
            setX(X);
        }
    }

    /**
     * Move the layout container to required offset on the X axis.
     *
     * @param X Offset X for the container.
     * @param delay Delay before start animation in milliseconds.
     * @param hideOnFinished Hide view on finished animation.
     */
    public void moveToOffset(final int X, boolean isAnimated, long delay, final boolean hideOnFinished)
    {
        L.debug(TAG, "Triggering " + (isAnimated ? "animated (delay "+ delay +")" : "")
                + " move of layout " + getTag() + " from position " + getX() + " to " + X);

        // A view hidden by an earlier hideOnFinished move is shown again before it moves back in;
        // when hideOnFinished is true, visibility is left as it is.
        if (!hideOnFinished && getVisibility() == INVISIBLE)
        {
            setVisibility(VISIBLE);
        }

        if (isAnimated)
        {
            clearAnimation();

            // Uses the ViewPropertyAnimator, which keeps one per view, so setListener replaces any
            // listener from an earlier call on this view.
            animate().x(X).setDuration(220).setStartDelay(delay)
                     .setListener(new Animator.AnimatorListener()
                     {
                         @Override
                         public void onAnimationStart(Animator animation)
                         {
                             HeaderElementView.this.setClickable(false);
                         }

                         @Override
                         public void onAnimationEnd(Animator animation)
                         {
                             HeaderElementView.this.setClickable(true);

                             // Hiding happens only after the move ends, so the element stays
                             // visible while it slides out.
                             if (hideOnFinished)
                             {
                                 HeaderElementView.this.setVisibility(INVISIBLE);
                             }

                             onAnimationEnded();
                        }

                         @Override
                         public void onAnimationCancel(Animator animation)
                         {
                         }

                         @Override
                         public void onAnimationRepeat(Animator animation)
                         {
                         }
                     });
        }
        else
        {
            setX(X);
        }
    }

    /**
     * Shows or hides the separator view.
     *
     * @param show Indicates whether to make separator visible.
     */
    public void setSeparatorVisible(boolean show)
    {
        // Compares against the cached flag, which only onLayout updates, so repeated calls before
        // the next layout each touch the view again.
        if (mSeparatorVisible != show)
        {
            // Throws if the layout has no child with id separator.
            findViewById(R.id.separator).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Zooms the whole view layout in/out.
     *
     * @param zoomIn Zoom In, false - restore.
     * @param delay Delay before start animation in milliseconds.
     */
    public void zoom(boolean zoomIn, long delay)
    {
    }

    public int getMinElementWidth()
    {
        return mMinWidth;
    }

    /**
     * Hook for subclasses, called when a move animation ends.
     */
    public void onAnimationEnded()
    {
    }

    public interface HeaderElementCallback
    {
        void onAnimationFinished(int id);
    }
}
