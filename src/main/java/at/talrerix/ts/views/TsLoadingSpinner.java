/*
 * An image view that stays hidden until made visible. It then lazily loads its spinner image and a
 * rotation animation, tints them when a color is set, and starts the animation from a post to the
 * main thread. A static switch disables the animation for every instance at once.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import at.ivb.tickets.R;

public class TsLoadingSpinner extends ImageView {

	public Animation animation;
	public int mImageResourceId;
	public int mColor = 0;
	public boolean mInitialized;
	public boolean mIsPlaying;

	public TsLoadingSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public TsLoadingSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TsLoadingSpinner(Context context) {
		super(context);
		enableAnimation(isEnabled);
		init(null);
	}

	/**
	 * Shared by all spinners. When false, becoming visible shows the view without loading the
	 * image or the animation.
	 */
	public static boolean isEnabled = true;

	public static void enableAnimation(boolean enable) {
		isEnabled = enable;
	}

	public final void init(AttributeSet attrs) {
		mImageResourceId = R.drawable.ic_spinner_large;
		if (attrs != null) {
			final TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, at.talrerix.ts.R.styleable.TsLoadingSpinner, 0, 0);
			// Index 0 of the TsLoadingSpinner styleable is the tint color and index 1 is the
			// image; a color of 0 means no tint.
			mColor = styledAttrs.getColor(0, 0);
			mImageResourceId = styledAttrs.getResourceId(1, R.drawable.ic_spinner_large);
			styledAttrs.recycle();
		}

		if (!isInEditMode()) {
			// Calls super to bypass the override, so construction never starts the animation. The
			// editor preview shows the static image instead.
			super.setVisibility(View.GONE);
		} else {
			super.setImageResource(mImageResourceId);
		}
	}

	public void setSpinnerColorId(int colorId) {
		this.mColor = colorId;
	}

	@Override
	public void setVisibility(final int visibility) {

		// Repeated calls with the same value are ignored, so showing an already visible spinner
		// does not restart it.
		if (getVisibility() == visibility) {
			return;
		}

		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {

			if (!isEnabled) {
				return;
			}

			/*
			 * We want to start the animation only when we are in viewstatus
			 * 'visibility'
			 */
			initAnimation();
			Handler handler = new Handler(Looper.getMainLooper());
			// The start is posted to run after this call returns. Visibility is checked again at
			// that point, so a hide in between leaves the spinner stopped.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (getVisibility() == View.VISIBLE) {
						startAnimation(animation);
						mIsPlaying = true;
					} else {
						clearAnimation();
						mIsPlaying = false;
					}

				}
			});

		} else {
			clearAnimation();
		}

	}

	public final void initAnimation() {
		if (!isEnabled) {
			return;
		}
		// Runs once per view. Later calls keep the first image and tint, so setSpinnerColorId only
		// matters before the spinner is first shown.
		if (mInitialized) {
			return;
		}
		setImageResource(mImageResourceId);
		animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotation);
		animation.setRepeatMode(Animation.INFINITE);
		int color = mColor;
		if (color != (Integer) 0) {
			setColorFilter(color);
		}
		mInitialized = true;
	}

}
