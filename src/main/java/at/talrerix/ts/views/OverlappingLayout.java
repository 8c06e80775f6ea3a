/*
 * Finds the base view: the id from the layout attribute is compared with each child as it is
 * added, and a match is held weakly, so getBaseView returns null before that child arrives or
 * after it is collected.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import at.talrerix.ts.R;
import at.talrerix.ts.utils.L;

import java.lang.ref.WeakReference;

/**
 * RelativeLayout that keeps a weak reference to the child whose id is set as base view
 * in the layout attributes.
 */
public class OverlappingLayout extends RelativeLayout {

    public WeakReference<View> baseView;
    /**
     * -1 equals View.NO_ID, so without the attribute no child matches.
     */
    public int baseViewId = -1;

    /**
     * Reads no attributes, so no base view is ever recorded.
     */
    public OverlappingLayout(final Context context) {
        super(context);
    }

    public OverlappingLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initFromAttrs(attrs);
    }

    public OverlappingLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initFromAttrs(attrs);
    }

    public final void initFromAttrs(final AttributeSet attrs) {
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.OverlappingLayout, 0, 0);
        // Reads the first styleable entry, defaulting to -1.
        baseViewId = array.getResourceId(0, -1);
        array.recycle();
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        if (isInEditMode()) {
            return;
        }

        L.info("ClippableLayout", "Adding view " + child);

        // A later child with the same id replaces the earlier reference.
        if (baseViewId != View.NO_ID && child.getId() == baseViewId) {
            baseView = new WeakReference<View>(child);
            L.info("ClippableLayout", "BASEVIEW !");
        }
    }

    public View getBaseView() {
        return baseView == null ? null : baseView.get();
    }
}
