/*
 * Plays five layered animators (mountain, pylone, track, train, trees) on an inflated layout,
 * scaled uniformly to fit and clipped to a circle with a stroked border. init loads the animators
 * and targets them at the image views. onMeasure recomputes the scale and the circle path from the
 * measured size. dispatchDraw clips the children to that path and strokes its outline. start and
 * stop act on all five animators together.
 */
package at.talrerix.ts.views.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.SystemUtils;

public class MovingTrainView extends FrameLayout {

	public Animator mountainAnimation;
	public Animator pyloneAnimation;
	public Animator trainAnimation;
	public Animator trackAnimation;
	public Animator treesAnimation;
	public View container;
	public Path path;
	public Paint borderPaint;

	public MovingTrainView(Context context) {
		this(context, null);
	}

	public MovingTrainView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MovingTrainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MovingTrainView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public final void init(){
		path = new Path();
		Paint clearPaint = new Paint();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		borderPaint = new Paint();
		borderPaint.setColor(Color.parseColor("#979797"));
		borderPaint.setStyle(Paint.Style.STROKE);
		// The border width is 2 dp converted to pixels.
		borderPaint.setStrokeWidth(SystemUtils.convertDpToPixelInt(2.0F));

		inflate(getContext(), R.layout.view_moving_train, this);

		container = findViewById(R.id.best_price_animation_container);
		ImageView mountain = findViewById(R.id.best_price_animation_mountain);
		ImageView pylone = findViewById(R.id.best_price_animation_pylone);
		ImageView track = findViewById(R.id.best_price_animation_track);
		ImageView train = findViewById(R.id.best_price_animation_train);
		ImageView trees = findViewById(R.id.best_price_animation_trees);

		mountainAnimation = AnimatorInflater.loadAnimator(getContext(), R.animator.best_price_animation_mountain);
		mountainAnimation.setTarget(mountain);
		pyloneAnimation = AnimatorInflater.loadAnimator(getContext(), R.animator.best_price_animation_pylone);
		pyloneAnimation.setTarget(pylone);
		treesAnimation = AnimatorInflater.loadAnimator(getContext(), R.animator.best_price_animation_trees);
		treesAnimation.setTarget(trees);
		trackAnimation = AnimatorInflater.loadAnimator(getContext(), R.animator.best_price_animation_track);
		trackAnimation.setTarget(track);
		trainAnimation = AnimatorInflater.loadAnimator(getContext(), R.animator.best_price_animation_train);
		trainAnimation.setTarget(train);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// The clip is set before the children draw, and the border is drawn afterward so it sits
		// on top of them.
		canvas.clipPath(path);
		super.dispatchDraw(canvas);
		canvas.drawPath(path, borderPaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Uses the smaller of the two ratios, so the whole container fits inside the view.
		// Example: a 200x300 view with a 400x400 container gives min(0.5, 0.75) = 0.5.
		float ratio = Math.min((float)getMeasuredWidth() / container.getMeasuredWidth(), (float)getMeasuredHeight() / container.getMeasuredHeight());
		container.setScaleX(ratio);
		container.setScaleY(ratio);

		path.reset();
		// The circle is centered, with a radius of half the smaller side. Example: 200x300 gives
		// center (100, 150) and radius 100.
		int w = getMeasuredWidth() / 2;
		int h = getMeasuredHeight() / 2;
		int r = Math.min(w, h);
		path.addCircle(w, h, r, Path.Direction.CW);
	}

	public void start() {
		// Only the mountain animator's pause state is checked. This relies on stop pausing all
		// five together.
		if(mountainAnimation.isPaused()) {
			mountainAnimation.resume();
			pyloneAnimation.resume();
			trackAnimation.resume();
			trainAnimation.resume();
			treesAnimation.resume();
		} else {
			mountainAnimation.start();
			pyloneAnimation.start();
			trackAnimation.start();
			trainAnimation.start();
			treesAnimation.start();
		}
	}

	/**
	 * Pausing keeps each animator's progress, so start resumes from the same point instead of
	 * restarting.
	 */
	public void stop(){
		mountainAnimation.pause();
		pyloneAnimation.pause();
		trackAnimation.pause();
		trainAnimation.pause();
		treesAnimation.pause();
	}

}
