/*
 * Shows images loaded through CacheManager. The drawable named by the first attribute of the
 * CachedImageView styleable is loaded when inflated from XML, and later setImageResource calls go
 * through the same cache. A RoboBinding mapping binds "contentDescription" one-way.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import at.talrerix.ts.R;
import at.talrerix.ts.core.CacheManager;
import at.talrerix.ts.utils.DeprecationUtil;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class CachedImageView extends ImageView {

    /**
     * Built from code, no XML source is read, so the image comes only from later setter calls.
     */
    public CachedImageView(Context context) {
        super(context);
    }

    public CachedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSourceFromAttrs(attrs);
    }

    public CachedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSourceFromAttrs(attrs);
    }

    public final void initSourceFromAttrs(AttributeSet attrs) {
        // In the layout preview no cache lookup happens and the view stays empty.
        if(isInEditMode()) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CachedImageView, 0, 0);
        // -1 marks "no source attribute given"; in that case no drawable is set.
        int res = array.getResourceId(0, -1);
        array.recycle();

        if(res != -1) {
            // Edit mode has already returned above, so the drawable comes from
            // CacheManager.loadDrawable.
            Drawable d = isInEditMode() ? DeprecationUtil.getDrawable(res) : CacheManager.loadDrawable(res);
            setImageDrawable(d);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // A resource id of 0 is ignored and the current image is kept.
        if (0 != resId) {
            super.setImageDrawable(CacheManager.loadDrawable(resId));
        }
    }

    public static class ContentDescriptionAttribute implements OneWayPropertyViewAttribute<CachedImageView, CharSequence> {
        @Override
        public void updateView(CachedImageView view, CharSequence newValue) {
           view.setContentDescription(newValue);
        }
    }

    public static class CachedImageViewBinding implements ViewBinding<CachedImageView> {

        @Override
        public void mapBindingAttributes(BindingAttributeMappings<CachedImageView> mapping) {
            mapping.mapOneWayProperty(ContentDescriptionAttribute.class, "contentDescription");
        }

    }
}
