/*
 * A RelativeLayout whose background is a bitmap with round holes punched along the left or right
 * edge, built from a plain colour or a drawable. XML attributes or RoboBinding properties set the
 * colour and drawable. onMeasure rebuilds the bitmap when the measured size changes by more than a
 * pixel or the colour or resource changes, and it can first stretch the height to the tallest
 * sibling. Bitmaps can be shared between views of equal size through CacheManager, and the last*
 * and xRes/yRes fields record what the current background was built for.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.CacheElement;
import at.talrerix.ts.core.CacheManager;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;

import java.util.Locale;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class PerforatedLayout extends RelativeLayout {

    public static final String TAG = PerforatedLayout.class.getSimpleName();

    /**
     * Measured size the current background was built for, compared with a one-pixel tolerance.
     */
    public int xRes = 0;
    public int yRes = 0;

    // The color that will be used as background or main color if the background image is set
    public int color;

    // The background image
    public Drawable bg;
    /**
     * -1 when the attribute is absent; used both in the cache key and in change detection.
     */
    public int bgResId = 0;

    // Should the layout expand to the largest measured height of its siblings
    public boolean adaptParent;

    /**
     * Values at the last rebuild; xRes starting at 0 means the first laid-out measure always
     * triggers a build.
     */
    public int lastColor = 0;
    public int lastBgResId = 0;
    /**
     * When nonzero, the drawable bitmap uses this height instead of the measured height, also in
     * its cache key.
     */
    public int maxHeight = 0;

    /**
     * True centres the holes on x = 0, false on x = width; passed on as position 0 or 1.
     */
    public boolean perforateLeft;
    public boolean cache;

    /**
     * Setting the colour and requesting layout makes the next onMeasure see color != lastColor and
     * rebuild.
     */
    public static class ColorAttribute implements OneWayPropertyViewAttribute<PerforatedLayout, Integer> {

        @Override
        public void updateView(PerforatedLayout view, Integer newValue) {
            view.setColor(newValue);
            view.requestLayout();
        }
    }
    public static class BgAttribute implements OneWayPropertyViewAttribute<PerforatedLayout, Integer> {

        @Override
        public void updateView(final PerforatedLayout view, final Integer resourceId) {
            /* Schedule the initializing of the perforated bg to the stack, because the getWidth
            calls would return 0 if called now, the view is not yet measured.*/
            final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if(viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        view.bg = DrawableHelper.getTiledBackground(resourceId, view.getMeasuredWidth(), view.getMeasuredHeight(), AppManager.getActivityContext().getResources());
                        //Update for perforation
                        view.bgResId = resourceId;
                        view.mIsAlreadyPerforated = true;
                        view.requestLayout();
                    }
                });
            }
        }
    }

    public static class PerforatedLayoutBinding implements ViewBinding<PerforatedLayout> {
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<PerforatedLayout> mappings) {
            // Binds "perforatedBg" to the colour and "bg" to the drawable resource.
            mappings.mapOneWayProperty(ColorAttribute.class, "perforatedBg");
            mappings.mapOneWayProperty(BgAttribute.class, "bg");
        }
    }

    private void setColor(int color) {
        this.color = color;
    }

    /**
     * Without attributes, color stays 0, bg null and perforateLeft false, so any holes go on the
     * right edge.
     */
    public PerforatedLayout(Context context) {
        super(context);

    }

    public PerforatedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttrs(attrs);
    }

    public PerforatedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttrs(attrs);
    }

    /**
     * Shorten the column of holes at the top and bottom.
     */
    public int perforationPaddingTop = 0;
    public int perforationPaddingBottom = 0;

    /**
     * Reads by styleable index with defaults of white, no drawable, holes on the left, no caching,
     * no height cap and no padding; the TypedArray is recycled afterwards.
     */
    public final void initFromAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, at.talrerix.ts.R.styleable.PerforatedLayout, 0, 0);
        color = a.getColor(2, Color.WHITE);
        bg = a.getDrawable(1);
        bgResId = a.getResourceId(1,-1);
        adaptParent = a.getBoolean(0, false);
        perforateLeft = a.getBoolean(5, true);
        cache = a.getBoolean(3, false);
        maxHeight = a.getDimensionPixelSize(4, 0);
        perforationPaddingTop = a.getDimensionPixelSize(7,0);
        perforationPaddingBottom = a.getDimensionPixelSize(6,0);

        a.recycle();
    }

    /**
     * Passed as init; true skips drawing holes on the drawable.
     */
    public boolean mIsAlreadyPerforated = false;

    // Re-perforates the background when the size, color or background has changed
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Grows the height to the tallest sibling including margins, never below its own measured
        // height.
        if (adaptParent == true) {
            int maxSiblingHeight = findMaxSiblingHeight();

            if (getMeasuredHeight() > maxSiblingHeight)
                maxSiblingHeight = getMeasuredHeight();

            setMeasuredDimension(getMeasuredWidth(), maxSiblingHeight);
        }

        // With no parent, no background is built.
        if (getParent() == null)
            return;
        
        // Recompose the background when width or height changed by more than 1 px, or the color or background resource changed
        if (!this.isInEditMode() // not in edit mode
                && getMeasuredHeight() != 0 && getMeasuredWidth() != 0 // sizes are different of 0 (the view is laid out)
                && getMeasuredHeight() <= 10000 // height is not too big (above 10000 px)
                && (lastColor != color || Math.abs(getMeasuredWidth() - xRes) > 1 || Math.abs(getMeasuredHeight() - yRes) > 1 || lastBgResId != bgResId) // there is a difference in width or height, or color has changed
        ) {
            // The tracking fields are updated even when the build throws, so a failed build is not
            // retried until the size, colour or resource changes again.
            SystemUtils.startMeasure("perforate_bg");
            lastColor = color;
            lastBgResId = bgResId;

            try {
                // A drawable background takes precedence over the colour.
                if (bg != null)
                    perforateBackground(perforateLeft ? 0 : 1, bg, maxHeight, mIsAlreadyPerforated, cache, bgResId);
                else
                    perforateBackground(perforateLeft ? 0 : 1, color, cache);
            }catch (Exception e){
                e.printStackTrace();
            }
            xRes = getMeasuredWidth();
            yRes = getMeasuredHeight();

            SystemUtils.endMeasure("perforate_bg");
        }
    }

    /**
     * Scans every child of the parent except this view, adding top and bottom margins for
     * Relative, Linear and Frame layout params: a 200 px sibling with 8 px margins counts as 216.
     * Returns 0 when there are no other children.
     */
    public final int findMaxSiblingHeight() {
        ViewGroup parent = (ViewGroup) getParent();
        int childCount = parent.getChildCount();
        int maxSiblingHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int measuredHeight = child.getMeasuredHeight();

            ViewGroup.LayoutParams params = child.getLayoutParams();

            if (params instanceof RelativeLayout.LayoutParams){
                measuredHeight += ((RelativeLayout.LayoutParams) params).topMargin;
                measuredHeight += ((RelativeLayout.LayoutParams) params).bottomMargin;
            }
            else if (params instanceof LinearLayout.LayoutParams){
                measuredHeight += ((LinearLayout.LayoutParams) params).topMargin;
                measuredHeight += ((LinearLayout.LayoutParams) params).bottomMargin;
            }
            else if (params instanceof FrameLayout.LayoutParams){
                measuredHeight += ((FrameLayout.LayoutParams) params).topMargin;
                measuredHeight += ((FrameLayout.LayoutParams) params).bottomMargin;
            }
            if (measuredHeight > maxSiblingHeight && child != this)
                maxSiblingHeight = measuredHeight;
        }

        return maxSiblingHeight;
    }

    /**
     * Perforate the background of this view with a single color bitmap, optionally cached and shared between the views
     */
    public final void perforateBackground(int position, int perforationColor, boolean cache) {
        int yRes = getMeasuredHeight();
        int xRes = getMeasuredWidth();

        if (yRes == 0 || xRes == 0) {
            L.warn("perforateBackground()", "The view has zero dimensions, probably not yet laid out!");
            return;
        }

        Paint pnt = getErasingPaint();

        // radius of a perforation hole
        int perforationRad = (int) AppManager.getInstance().getContext().getResources().getDimension(R.dimen.perforation_radius);

        int perforationCount;
        perforationCount = (yRes - perforationRad * 2 - (perforationPaddingTop + perforationPaddingBottom)) / (perforationRad * 4);
        int yPosition = perforationRad * 3 + perforationPaddingTop;

        String cacheKey = "";
        if(cache) {
            // The key is colour, width and measured height, so views of equal size and
            // colour can share one bitmap.
            cacheKey = String.format(Locale.ENGLISH, "%d_%d_%d",perforationColor,xRes,yRes);
            // A hit reuses the shared bitmap and skips drawing entirely.
            final Bitmap bitmap = (Bitmap) CacheManager.getCacheData(cacheKey);
            if(bitmap != null){
                DeprecationUtil.setBackground(this, new BitmapDrawable(null,bitmap));
                return;
            }
        }

        try {
            Bitmap btm = Bitmap.createBitmap(xRes, yRes, Bitmap.Config.ARGB_8888);
            Canvas cvs = new Canvas(btm);

            // Cleared to transparent and then filled, so the erased circles end up transparent.
            btm.eraseColor(0);
            cvs.drawColor(perforationColor);

            for (int i = 0; i <= perforationCount; i++) {
                cvs.drawCircle(position == 0 ? 0 : xRes, yPosition, perforationRad, pnt);
                yPosition += perforationRad * 4;
            }

            BitmapDrawable resultBg = new BitmapDrawable(null, btm);
            if(cache && !Utils.isNullOrEmpty(cacheKey)){
                CacheManager.storeInCache(cacheKey.hashCode(), new CacheElement<>(btm,true));
            }
            DeprecationUtil.setBackground(this, resultBg);
        }catch (Exception e){
            //Fall back to a plain color background
            DeprecationUtil.setBackground(this, new ColorDrawable(perforationColor));
            e.printStackTrace();
            // Besides falling back to the plain colour, the failure is reported to the server.
            ErrorLoggingManager.sendLogsToServer("Canvas drawing error", "Error while drawing perforated background in PerforatedLayout class", (String) null, e, false);
        }
    }

    /**
     * The CLEAR transfer mode makes each drawn circle reset pixels to transparent, so the white
     * colour has no visible effect; anti-aliasing softens the hole edges.
     */
    private Paint getErasingPaint() {
        Paint pnt = new Paint();
        pnt.setColor(Color.WHITE);
        pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        pnt.setAntiAlias(true);
        pnt.setFilterBitmap(true);
        return pnt;
    }

    /**
     * Perforate the background of this view with the given drawable, optionally cached and shared between the views
     *
     * @param bg the drawable background image
     * @param init if true, the drawable is already perforated and no holes are drawn
     */
    public final void perforateBackground(int position, Drawable bg, int maxHeight, boolean init, boolean cache, int resId) {
        int yRes = getMeasuredHeight();
        int xRes = getMeasuredWidth();

        if (yRes == 0 || xRes == 0) {
            L.warn(TAG, "The view has zero dimensions, probably not yet laid out!");
            return;
        }

        String cacheKey = "";
        if(cache) {
            cacheKey = String.format(Locale.ENGLISH, "%d_%d_%d", resId, xRes, maxHeight == 0 ? yRes : maxHeight);
            Bitmap cacheBmp = (Bitmap) CacheManager.getCacheData(cacheKey);
            if (cacheBmp != null) {
                DeprecationUtil.setBackground(this, new BitmapDrawable(null, cacheBmp));
                return;
            }
        }

        Paint pnt = getErasingPaint();

        // radius of a perforation hole
        int perforationRad = (int) AppManager.getInstance().getContext().getResources().getDimension(R.dimen.perforation_radius);
        // Bitmap height, not a count of holes.
        int count = maxHeight != 0 ? maxHeight : yRes;
        try {
            Bitmap btm = Bitmap.createBitmap(xRes, count, Bitmap.Config.ARGB_8888);
            Canvas cvs = new Canvas(btm);

            btm.eraseColor(0);
            bg.setBounds(0, 0, xRes, maxHeight != 0 ? maxHeight : yRes);
            bg.draw(cvs);

            int perforationCount;
            int height = maxHeight != 0 ? maxHeight : yRes;
            perforationCount = (height - perforationRad * 2 - (perforationPaddingTop + perforationPaddingBottom)) / (perforationRad * 4);
            int yPosition = perforationRad * 3 + perforationPaddingTop;

            if (!init) {
                for (int i = 0; i <= perforationCount; i++) {
                    cvs.drawCircle(position == 0 ? 0 : xRes, yPosition, perforationRad, pnt);
                    yPosition += perforationRad * 4;
                }
            }

            BitmapDrawable resultBg = new BitmapDrawable(null,btm);
            // Repeats the bitmap horizontally when the view is wider than the bitmap.
            resultBg.setTileModeX(Shader.TileMode.REPEAT);

            DeprecationUtil.setBackground(this, resultBg);
            if(cache && !Utils.isNullOrEmpty(cacheKey)){
                CacheManager.storeInCache(cacheKey.hashCode(), new CacheElement<>(btm,true));
            }
        }catch (Exception e){
            // On failure the unperforated drawable is shown as is.
            DeprecationUtil.setBackground(this, bg);
            e.printStackTrace();
            ErrorLoggingManager.sendLogsToServer("Canvas drawing error", "Error while drawing perforated background in PerforatedLayout class", (String) null, e, false);
        }
    }
}
