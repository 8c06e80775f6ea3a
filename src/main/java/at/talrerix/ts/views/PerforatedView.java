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

import at.ivb.tickets.R;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.CacheElement;
import at.talrerix.ts.core.CacheManager;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;

import java.util.Locale;

/**
 * A view that simulates the perforated edge of a ticket. The background bitmap is drawn with the background
 * color or drawable and circles are erased along one edge (using {@link PorterDuff.Mode#CLEAR}).
 */
public class PerforatedView extends View {

	public static final String TAG = PerforatedView.class.getSimpleName();

	public int color;

	public int lastColor = 0;

	public int xRes = 0;

	public int bgResId = 0;

	public int maxHeight = 0;

	public Drawable bg;

	public boolean adaptParent;

	public boolean perforateLeft;

	public int lastResId = 0;

	public boolean cache;

	public int perforationPaddingTop = 0, perforationPaddingBottom = 0;


	public PerforatedView(Context context) {
		super(context);
	}

	public PerforatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttrs(attrs);
	}

	public PerforatedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttrs(attrs);
	}
	
	public final void initFromAttrs(AttributeSet attrs) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, at.talrerix.ts.R.styleable.PerforatedLayout, 0, 0);
		color = a.getColor(2, Color.WHITE);
		bg = a.getDrawable(1);
		bgResId = a.getResourceId(1, -1);
		adaptParent = a.getBoolean(0, false);
		perforateLeft = a.getBoolean(5, true);
		cache = a.getBoolean(3, false);
		maxHeight = a.getDimensionPixelSize(4, 0);
		perforationPaddingTop = a.getDimensionPixelSize(7, 0);
		perforationPaddingBottom = a.getDimensionPixelSize(6, 0);
		a.recycle(); 
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The background is cleared before measuring, so a bitmap from an earlier size does not
		// feed into this measurement.
		DeprecationUtil.setBackground(this, null);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if(getParent() == null) return;
		
		int ownHeight = getMeasuredHeight();
		int parentHeight = ((ViewGroup)getParent()).getMeasuredHeight();
		
		// The view takes the parent's measured height only when both heights are known and differ,
		// which stops the layout request from repeating once they match.
		if(adaptParent && ownHeight != 0 && parentHeight != 0 && ownHeight != parentHeight){
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = ((ViewGroup)getParent()).getMeasuredHeight();
			setLayoutParams(lp);
			requestLayout();
		}
		
		if (isInEditMode())
			return;
		// Heights above 10000 are skipped along with zero sizes, so no oversized bitmap is
		// allocated.
		if (getMeasuredHeight() == 0 || getMeasuredWidth() == 0 || getMeasuredHeight() > 10000) {
			// this method is called again, when the layout is ready
			return;
		}
		
		// The height is compared to 0, not to a stored height, so any measured height above 1
		// passes this check and the background is rebuilt on every measure pass.
		if (lastColor != color || Math.abs(getMeasuredWidth() - xRes) > 1 || Math.abs(getMeasuredHeight() - 0) > 1
				|| bgResId != lastResId) {
			SystemUtils.startMeasure("perforate_bg");
			lastColor = color;
			lastResId = bgResId;
			try {
				// 0 perforates the left edge, 1 the right edge
				if (bg != null) 
					perforateBackground(perforateLeft ? 0 : 1, bg, maxHeight, false, cache, bgResId);
				else
					perforateBackground(perforateLeft ? 0 : 1, color, cache);
			} catch (Exception e) {
				e.printStackTrace();
			}
			xRes = getMeasuredWidth();
			SystemUtils.endMeasure("perforate_bg");
		}
	}

	public final void perforateBackground(int perforateAt,  int bg_color, boolean cache) {
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		
		if (height == 0 || width == 0) {
			L.warn("perforateBackground()", "The view has zero dimensions, probably not yet laid out!");
			return;
		}
		
		Paint bgPaint; 
		int perforationRadius; 
		String hash_key = "";
		
		bgPaint = getErasingPaint(); // Paint with which the perforation are erased from the bg  
		// The radius is read from the application context rather than this view's context.
		perforationRadius = (int) AppManager.getInstance().getContext().getResources().getDimension(R.dimen.perforation_radius); // radius of erased perforation circles

		if (cache) {

			// The key is built from the colour, the width and the bitmap height, with maxHeight
			// used in place of the measured height when it is set.
			hash_key = String.format(Locale.ENGLISH, "%d_%d_%d", bg_color, width,
					(maxHeight == 0 ? height : maxHeight));
			
			Bitmap cachedBitmap = (Bitmap) CacheManager.getCacheData(hash_key);
			
			if(cachedBitmap != null) {				
				Drawable cachedDrawable = new BitmapDrawable(null, cachedBitmap);
				DeprecationUtil.setBackground(this, cachedDrawable);
				return;
			}
		}
		
		try {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // Bitmap for the drawable of this view.
															   							 // Since we know the actual measures of the view after layouting, 
															   							 // we can draw the perforation into the bitmap. 
			Canvas canvas = new Canvas(bitmap); 
			bitmap.eraseColor(Color.TRANSPARENT); // start transparent
			
			canvas.drawColor(bg_color);  // draw panel background
			
			// Two radii are held back at the ends, so for radius 5 and height 100 with no padding:
			// (100 - 10) / 20 = 4, giving circles at y = 15, 35, 55, 75, 95.
			int usableHeight = height - 2 * perforationRadius - (perforationPaddingTop + perforationPaddingBottom);
			int h = perforationRadius * 4; // per one perforation circle, we consume perforationRadius * 4 vertical space 
			int nPerforations = usableHeight / h;
			// The centre sits on the edge itself, so only half of each circle falls inside the
			// bitmap and a notch is cut.
			int x = perforateAt == 0 ? 0 : width; 
			int y = 3 * perforationRadius + perforationPaddingTop; 
			
			// The loop runs nPerforations + 1 times, so at least one circle is drawn even when
			// usableHeight is below h; a negative usableHeight still gives one circle, as integer
			// division rounds toward zero.
			for(int i = 0; i <= nPerforations; ++i, y += h) canvas.drawCircle(x, y, perforationRadius, bgPaint);
			
			Drawable drawable = new BitmapDrawable(null, bitmap);
			
			// The lookup uses the string key, while storage uses its hashCode.
			if (cache && !Utils.isNullOrEmpty(hash_key))
				CacheManager.storeInCache(hash_key.hashCode(), new CacheElement<Bitmap>(bitmap));
			
			DeprecationUtil.setBackground(this, drawable);
		} catch (Exception e){
			// If drawing fails, a plain colour without perforations is shown instead.
			DeprecationUtil.setBackground(this, new ColorDrawable(bg_color));

			e.printStackTrace();
			ErrorLoggingManager.sendLogsToServer("Canvas drawing error", "Error while drawing perforated background in PerforatedView class", null, e, false);
		}
	} 
	
	/**
	 * CLEAR mode makes every pixel under a drawn circle fully transparent, whatever the paint
	 * colour.
	 */
	private Paint getErasingPaint(){
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		return p;
	}
	
	/**
	 * Perforate this view's background.
	 * 
	 * @param perforateAt
	 *            the place, where the perforation should happen; 0 for the
	 *            left edge, any other value for the right edge
	 * @param bg
	 *            the {@link Drawable} that should be perforated
	 * @param maxHeight
	 *            the height of the bitmap to draw, or 0 to use the measured height
	 * @param erase 
	 *            if true, no perforation circles are erased
	 */
	public final void perforateBackground(int perforateAt, Drawable bg, int maxHeight, boolean erase, boolean cache, int bg_id) {
		
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		Bitmap bitmap; 
		
		if (height == 0 || width == 0) {
			L.warn(TAG, "The view has zero dimensions, probably not yet laid out!");
			return;
		}
		
		String hash_key = "";
		
		if (cache) {
			hash_key = String.format(Locale.ENGLISH, "%d_%d_%d", bg_id, width, (maxHeight == 0 ? height : maxHeight));

			Bitmap cachedBitmap = (Bitmap) CacheManager.getCacheData(hash_key);
			
			if(cachedBitmap != null) {
				Drawable cachedDrawable = new BitmapDrawable(null, cachedBitmap);				
				DeprecationUtil.setBackground(this, cachedDrawable);
				return;
			}
		}
			
		int perforationRadius = (int) AppManager.getInstance().getContext().getResources().getDimension(R.dimen.perforation_radius);
		int maxH = maxHeight != 0 ? maxHeight : height;
		
		try {
			bitmap = Bitmap.createBitmap(width, maxH, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			bitmap.eraseColor(Color.TRANSPARENT); // start transparent
			bg.setBounds(0, 0, width, maxHeight != 0 ? maxHeight : height);
			bg.draw(canvas);
			
			int usableHeight = (maxHeight != 0 ? maxHeight : height) - 2 * perforationRadius - (perforationPaddingTop + perforationPaddingBottom);
			int h = perforationRadius * 4; // per one perforation circle, we consume perforationRadius * 4 vertical
											// space
			int nPerforations = usableHeight / h;
			int x = perforateAt == 0 ? 0 : width;
			// This start adds the bottom padding, while the colour variant adds the top padding
			// here.
			int y = 3 * perforationRadius + perforationPaddingBottom;
			Paint erasePaint = getErasingPaint();
			// When erase is true, the background is drawn with no holes.
			if (!erase) {
				for (int i = 0; i <= nPerforations; ++i, y += h)
					canvas.drawCircle(x, y, perforationRadius, erasePaint);
			}
			BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
			// Horizontal repeat tiles the bitmap when the view is wider than it, and maxHeight can
			// make the bitmap shorter than the view.
			drawable.setTileModeX(Shader.TileMode.REPEAT);
			DeprecationUtil.setBackground(this, drawable);
			if (cache && !Utils.isNullOrEmpty(hash_key))
				CacheManager.storeInCache(hash_key.hashCode(), new CacheElement<Bitmap>(bitmap));
		} catch (Exception e) {
			// If drawing fails, the unperforated drawable is shown directly.
			DeprecationUtil.setBackground(this, bg);

			e.printStackTrace();
			ErrorLoggingManager.sendLogsToServer("Canvas drawing error", "Error while drawing perforated background in PerforatedView class", null, e, false);
		}
	}
}
