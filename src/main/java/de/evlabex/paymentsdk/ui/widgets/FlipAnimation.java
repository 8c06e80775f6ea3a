/*
 * Rewrites the transformation matrix on each frame with a Camera rotation about the view's center.
 * setViews must be called before the animation runs, because applyTransformation and finish switch
 * the visibility of both views. The swap happens at the halfway point, when the turning view is
 * edge-on.
 */
package de.evlabex.paymentsdk.ui.widgets;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view around its vertical axis: the first view turns away, at half time the second one
 * takes its place and turns in.
 */
public class FlipAnimation extends Animation {

    public View fromView;
    public View toView;
    public boolean forward;
    public float centerX;
    public float centerY;
    public Camera camera;

    public FlipAnimation(int duration, boolean forward) {
        this.forward = forward;
        setDuration(duration);
        setFillAfter(false);
    }

    public void setViews(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
    }

    public View getFromView() {
        return fromView;
    }

    /** Ends at once, leaving the second view shown. */
    public void finish() {
        cancel();
        fromView.setVisibility(View.GONE);
        toView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180f * interpolatedTime;
        if (interpolatedTime >= 0.5f) {
            // Example: at 0.25 the angle is 45°, and at 0.75 it is 135 − 180 = −45°, so the second
            // view turns from −90° at half time to 0° at the end.
            degrees -= 180f;
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }
        if (forward) {
            // forward reverses the direction of the turn for both halves alike.
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Camera rotates about the origin; the two translations move that pivot to the view's
        // center.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
