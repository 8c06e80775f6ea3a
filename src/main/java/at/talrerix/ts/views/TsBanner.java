/*
 * The drawable is drawn through an image matrix that applies a uniform scale, chosen so that its
 * intrinsic height equals the view height, anchored at the origin. The matrix is rebuilt whenever
 * the frame changes and whenever a new image is set. mHasFrame stops the build until the first
 * layout has given the view a frame.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that scales its drawable to the view height, anchored at the top left corner.
 */
public class TsBanner extends TsImageView {
    public TsBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.MATRIX);
        mHasFrame = false;
        mMatrix = new Matrix();
    }

    public TsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
        mHasFrame = false;
        mMatrix = new Matrix();
    }

    public TsBanner(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.MATRIX);
        mHasFrame = false;
        mMatrix = new Matrix();
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        // The superclass reports whether the bounds actually changed; only then is the matrix
        // recomputed.
        boolean changed = super.setFrame(l, t, r, b);

        if (changed) {
            mHasFrame = true;
            // b - t is the new height, passed in because getHeight may still hold the old value.
            setupScaleMatrix(b - t);
        }

        return changed;
    }

    private void setupScaleMatrix(int bannerHeight) {
        if (!mHasFrame) {
            return;
        }

        final Drawable picture = getDrawable();
        // With no drawable there is nothing to scale, and the matrix is left as it was.
        if (picture == null) {
            return;
        }

        final Matrix matrix = mMatrix;

        float iheight = (float)picture.getIntrinsicHeight();
        // For example, a 120-pixel banner and a 60-pixel intrinsic height give a scale of 2 on
        // both axes, so the width doubles too.
        float scaley = bannerHeight / iheight;

        // start with an identity matrix
        matrix.setTranslate(0, 0);
        matrix.postScale(scaley, scaley, 0, 0);
        matrix.postTranslate(0, 0);
        setImageMatrix(matrix);

    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before the first layout, getHeight is 0, but mHasFrame makes the call return early.
        setupScaleMatrix(getHeight());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setupScaleMatrix(getHeight());
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        setupScaleMatrix(getHeight());
    }

    /**
     * A single matrix instance is reused on every rebuild and passed to setImageMatrix each time.
     */
    public final Matrix mMatrix;
    public boolean mHasFrame;
}
