/*
 * Draws an analog clock as a stack of child views: a watch face, hour, minute and second hand
 * images, and a custom view that paints a coloured arc. While the view is attached it listens to
 * ClockBus ticks. Each tick turns the time into hand angles, keeps the previous angles and rotates
 * each hand from its old angle to its new one with a RotateAnimation. When a departure or arrival
 * time is less than 55 minutes away, the arc runs from the current minute position to that time's
 * minute, and its sweep-gradient colours depend on how long the arc is. RoboBinding attribute
 * classes feed the dates into the view.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import at.ivb.tickets.R;
import at.talrerix.ts.core.CacheManager;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.rxbus.ClockBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SystemUtils;

import org.joda.time.DateTime;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class TSClock extends ViewGroup {

    public static final String TAG = TSClock.class.getSimpleName();
    public ImageView imgBackground;
    public ImageView imgHours;
    public ImageView imgMinutes;
    public ImageView imgSeconds;
    public boolean isBlack;
    public boolean isViewAttached;
    public DateTime departureDate;
    public DateTime arrivalDate;
    //gradientWidth in DP
    public float gradientWidth;
    public boolean isArrivalDateActive;
    public float gradientClockStartAngle;
    public float gradientClockEndAngle;
    public int[] gradientColors;
    /**
     * The value -1 means "not set yet". The first updatePreviousAngles copies these into the old
     * angles, which is why onAttachedToWindow's first tick computes the angles twice.
     */
    public float currentSecAngle = -1, currentMinAngle = -1, currentHourAngle = -1;
    public float oldSecAngle = -1, oldMinAngle = -1, oldHourAngle = -1;
    public Paint gradientPaint;
    public float gradientEndAngle;
    public View imgGradient;
    /**
     * This feeds unitDegree in initSweepGradient. With the default 55, each of the five colour
     * bands covers 55/60*360/5 = 66 degrees.
     */
    public int gradientLengthInMinutes = 55;
    public float currentPosMinAngle;
    public float currentSweepA;
    public boolean updateGradientOnNextTick;
    public DateTime currentTime;
    public int clockWidth, clockHeight;
    public float mYCenter;
    public float mXCenter;
    public boolean errorLogsSentToServer;
    public boolean pointerSet;

    public TSClock(Context context) {
        super(context);
        // With no attributes, the defaults are the same as getAttribitesAndInit's: an 85x85 dp
        // clock, a 3 dp arc stroke, a white face and the normal seconds hand.
        init(false, 85, 85, 3, false);
    }

    public TSClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttribitesAndInit(attrs);
    }

    public TSClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttribitesAndInit(attrs);
    }

    public void getAttribitesAndInit(final AttributeSet attrs) {
        // Each value is read from the app's own attribute namespace, and the fallback is used when
        // the layout does not set it.
        float gradientWidth = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "gradientWidth", 3);
        int clockWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "clockWidth", 85);
        int clockHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "clockHeight", 85);
        boolean isBlack = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isBlack", false);
        boolean secColorDarkfont = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "secColorDarkfont", false);
        init(isBlack, clockWidth, clockHeight, gradientWidth, secColorDarkfont);
    }

    public void init(final boolean isBlack, final int clockWidth, final int clockHeight, final float gradientWidth, final boolean secColorDarkfont) {

        // The layout editor gets no child views, so the image views stay null. onLayout and
        // onAttachedToWindow check the same condition before they touch them.
        if (isInEditMode()) {
            //can't initialize images in Editor
            return;
        }

        SystemUtils.startMeasure("Empty");
        SystemUtils.endMeasure("Empty");

        SystemUtils.startMeasure("Clock Inflate");

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        try {
            // The hardware layer uses a paint with anti-aliasing and bitmap filtering, so the
            // rotated hand bitmaps stay smooth.
            setLayerType(LAYER_TYPE_HARDWARE, paint);

            // The arc stroke width in pixels. The arc radius extends this far beyond the clock's
            // half height.
            final int margin = (int) SystemUtils.convertDpToPixel(gradientWidth);
            imgBackground = new ImageView(getContext());
            imgHours = new ImageView(getContext());
            imgMinutes = new ImageView(getContext());
            imgSeconds = new ImageView(getContext());
            imgGradient = new View(getContext()) {

                public final RectF oval = new RectF();

                @Override
                public void onDraw(final Canvas canvas) {
                    super.onDraw(canvas);
                    // Arc radius: half the clock height in pixels plus the stroke margin, using
                    // integer division. For example, a height of 255 px and a margin of 9 gives
                    // 127 + 9 = 136.
                    final int width = TSClock.this.clockHeight / 2 + margin;
                    final int xStart = getWidth() / 2;
                    final int yStart = getHeight() / 2;
                    oval.set(xStart - width, yStart - width, xStart + width, yStart + width);
                    // drawArc measures 0 degrees at three o'clock. Rotating the canvas to
                    // currentPosMinAngle makes the arc, and the shader drawn with it, start at the
                    // current minute. The shader's colour position 0 then lines up with the start
                    // of the arc.
                    canvas.rotate(currentPosMinAngle, xStart, yStart);
                    canvas.drawArc(oval, 0, currentSweepA, false, gradientPaint);
                }
            };

            imgBackground.setLayerType(LAYER_TYPE_HARDWARE, paint);
            imgHours.setLayerType(LAYER_TYPE_HARDWARE, paint);
            imgMinutes.setLayerType(LAYER_TYPE_HARDWARE, paint);
            imgSeconds.setLayerType(LAYER_TYPE_HARDWARE, paint);

            // The order of addView sets the drawing order: the face at the bottom, then the arc,
            // then the hour, minute and second hands on top. The arc stays hidden until
            // updateGradient finds an active time window.
            addView(imgBackground);
            addView(imgGradient);
            imgGradient.setVisibility(View.INVISIBLE);
            addView(imgHours);
            addView(imgMinutes);
            addView(imgSeconds);

            this.clockWidth = (int) SystemUtils.convertDpToPixel(clockWidth);
            this.clockHeight = (int) SystemUtils.convertDpToPixel(clockHeight);
            // The integer halves of the pixel size are the SweepGradient centre used by
            // initSweepGradient.
            mXCenter = this.clockWidth / 2;
            mYCenter = this.clockHeight / 2;

            final int gradientMargin = margin / 2;
            // The rect is offset by half the stroke margin and sized like the clock.
            gradientRect.set(gradientMargin, gradientMargin, this.clockWidth + gradientMargin, this.clockHeight + gradientMargin);

            if (!isInEditMode()) {
                setWillNotDraw(false);

                this.isBlack = isBlack;
                this.gradientWidth = gradientWidth;

                // The image views and the paint both need isBlack and gradientWidth, so those
                // fields are assigned first.
                initImageViews(secColorDarkfont);
                initGradientPaint();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            ErrorLoggingManager.sendLogsToServer("Canvas drawing error", "Error while initialising clock in TsClock class", null, e, false);
            errorLogsSentToServer = true;
        }
        SystemUtils.endMeasure("Clock Inflate");
    }

    public void initImageViews(final boolean secColorDarkfont) {

        // Each drawable is loaded through CacheManager at the clock's pixel size, in the white or
        // black variant chosen by isBlack.
        imgBackground.setImageDrawable(CLOCK_DRAWABLES.BG.getDrawable(isBlack, clockWidth, clockHeight));
        applyAntiAliasing(imgBackground);

        imgHours.setImageDrawable(CLOCK_DRAWABLES.HOUR.getDrawable(isBlack, clockWidth, clockHeight));
        applyAntiAliasing(imgHours);

        imgMinutes.setImageDrawable(CLOCK_DRAWABLES.MIN.getDrawable(isBlack, clockWidth, clockHeight));
        applyAntiAliasing(imgMinutes);

        if (!secColorDarkfont) {
            imgSeconds.setImageDrawable(CLOCK_DRAWABLES.SEC.getDrawable(isBlack, clockWidth, clockHeight));
        } else {
            // The dark-font variant loads the seconds asset by name and tints it with the standard
            // font colour instead of using the enum's resources.
            imgSeconds.setImageDrawable(DrawableHelper.getDrawableByStringWithColor("asset_clock_seconds_white_oebb_red_c4_5_366x366", DeprecationUtil.getColor(R.color.font_standard)));
        }
        applyAntiAliasing(imgSeconds);
    }

    /**
     * The cast requires every hand and face drawable to be a BitmapDrawable.
     */
    public void applyAntiAliasing(final ImageView imgView) {
        ((BitmapDrawable) imgView.getDrawable()).setAntiAlias(true);
        imgView.getDrawable().setFilterBitmap(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // The subscription is made before the first update. The immediate updateTick with the
            // bus's current time then sets the hands at once, without waiting for the next tick.
            setClockTimer(true);

            if (!isViewAttached) {
                isViewAttached = true;
            }

            updateTick(ClockBus.getInstance().getDateTime(), true);
        }
    }

    /**
     * The order matters: the previous angles must be saved before the current ones are
     * overwritten, so animateClock rotates from the last tick's position.
     */
    public void updateAngles(final int secOfMin, final int minOfHour, final int hourOfDay) {
        updatePreviousAngles(secOfMin, minOfHour, hourOfDay);
        updateCurrentAngles(secOfMin, minOfHour, hourOfDay);
    }

    public void updateCurrentAngles(final int secOfMin, final int minOfHour, final int hourOfDay) {
        //TODO handle angle changes when angle is set negative before
        currentSecAngle = (secOfMin == 0 ? 60 : secOfMin) / 60.0F * 360.0F;
        currentMinAngle = (minOfHour == 0 ? 60 : minOfHour) / 60.0F * 360.0F;
        currentHourAngle = (hourOfDay == 0 ? 12 : hourOfDay) / 12.0F * 360.0F + minOfHour / 60.0F * 30.0F;

        //remove the starting angle to get start relative to first
        updateGradientAngels(minOfHour);
    }

    public void updateGradientAngels(final int minOfHour) {
        // The minute angle is moved into drawArc's frame, where 0 is three o'clock, by subtracting
        // 90 degrees. Minutes 1 to 14 would come out negative, so 270 is added to the raw angle
        // instead. For example, minute 10 gives 60 - 90 = -30, so 270 + 60 = 330.
        currentPosMinAngle = (minOfHour == 0 ? 60 : minOfHour) / 60.0F * 360.0F - 90;
        if (currentPosMinAngle < 0) {
            currentPosMinAngle = 270 + (minOfHour == 0 ? 60 : minOfHour) / 60.0F * 360.0F;
        }
        // The sweep wraps past three o'clock. With a start of 330 (minute 10) and gradientEndAngle
        // 60 (minute 25), the end becomes 420, giving 90 degrees, or 15 minutes of arc.
        currentSweepA = (gradientEndAngle < currentPosMinAngle ? gradientEndAngle + 360 : gradientEndAngle) - currentPosMinAngle;
    }

    public void updatePreviousAngles(final int secOfMin, final int minOfHour, final int hourOfDay) {
        oldSecAngle = currentSecAngle;
        oldMinAngle = currentMinAngle;
        oldHourAngle = currentHourAngle;

        // At second 1 the previous angle was 360 (second 0 is mapped to 60). Starting from 0 makes
        // the hand move forward 6 degrees instead of turning back almost a full circle. The minute
        // and hour resets apply only when the old angle is exactly 360.
        if (secOfMin == 1) {
            oldSecAngle = 0;
        }
        if (minOfHour == 1 && oldMinAngle == 360) {
            oldMinAngle = 0;
        }
        if (hourOfDay == 1 && oldHourAngle == 360) {
            oldHourAngle = 0;
        }
    }

    /**
     * Once the departure window has passed and the arrival window is open, the arc is rebuilt a
     * single time for the arrival. The isArrivalDateActive flag stops this rebuild from repeating
     * on later ticks.
     */
    public void updateGradient() {
        if (isArrivalGradientActive() && !isArrivalDateActive) {
            isArrivalDateActive = true;
            setupGradient();
        }

        if (isGradientActive()) {
            imgGradient.setVisibility(View.VISIBLE);
            imgGradient.invalidate();
        } else {
            imgGradient.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isGradientActive() {
        return isDepartureGradientActive() || isArrivalGradientActive();
    }

    /**
     * The window is a fixed 55 minutes before departureDate, checked with DateUtils.isInRange
     * against the last tick's time. It does not depend on gradientLengthInMinutes.
     */
    public boolean isDepartureGradientActive() {
        if (departureDate == null) {
            return false;
        }
        return DateUtils.isInRange(departureDate.minusMinutes(55), departureDate, getCurrentTime());
    }

    private DateTime getCurrentTime() {
        // Before the first tick, the time falls back to DateUtils.getNow. updateTick replaces it
        // on every tick after that.
        if (currentTime == null) {
            currentTime = DateUtils.getNow();
        }
        return currentTime;
    }

    /**
     * Departure wins: the arrival arc is shown only while the departure window is not active.
     */
    public boolean isArrivalGradientActive() {
        if (isDepartureGradientActive()) {
            return false;
        }
        if (arrivalDate == null) {
            return false;
        }
        return DateUtils.isInRange(arrivalDate.minusMinutes(55), arrivalDate, getCurrentTime());
    }

    /**
     * size is the clock width in pixels and serves as the rotation pivot. The seconds hand
     * animates on every tick. The minute and hour hands animate only when their angle changes or a
     * jump is forced, and each minute change also redraws the arc, so the arc shrinks minute by
     * minute.
     */
    public void animateClock(final boolean noAnimationDelay, final int size) {
        imgSeconds.startAnimation(buildAnimation(oldSecAngle, currentSecAngle, noAnimationDelay ? 0 : 300, size));
        if (Float.compare(oldMinAngle, currentMinAngle) != 0 || noAnimationDelay) {
            imgMinutes.startAnimation(buildAnimation(oldMinAngle, currentMinAngle, noAnimationDelay ? 0 : 300, size));
            updateGradient();
        }
        if (Float.compare(oldHourAngle, currentHourAngle) != 0 || noAnimationDelay) {
            imgHours.startAnimation(buildAnimation(oldHourAngle, currentHourAngle, noAnimationDelay ? 0 : 300, size));
        }
        if (updateGradientOnNextTick) {
            updateGradientOnNextTick = false;
            updateGradient();
        }
    }

    /**
     * The pivot is given in absolute pixels, the centre of a size-by-size square. fillAfter keeps
     * the hand at angle t after the animation ends, because the rotation exists only in the
     * animation transform. A duration of 0 makes the hand jump.
     */
    public Animation buildAnimation(final float f, final float t, final int duration, final int size) {
        final RotateAnimation anim = new RotateAnimation(f, t, size / 2, size / 2);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(0);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        return anim;
    }

    public void setupGradient() {
        final DateTime endTime;
        // The end time is the arrival when its window is open; otherwise it is the departure. If
        // neither date is set, the gradient stays as it was.
        if (isArrivalGradientActive()) {
            endTime = arrivalDate;
        } else {
            endTime = departureDate;
        }
        if (endTime == null) {
            return;
        }
        final int currentMinute = getCurrentTime().getMinuteOfHour();
        // Both angles use the 0-becomes-60 mapping in clock-face degrees. initSweepGradient shifts
        // them into drawArc's frame.
        gradientClockStartAngle = (currentMinute == 0 ? 60 : currentMinute) / 60.0F * 360.0F;
        gradientClockEndAngle = (endTime.getMinuteOfHour() == 0 ? 60 : endTime.getMinuteOfHour()) / 60.0F * 360.0F;
        // The sweep computed here uses the gradientEndAngle from the previous shader, because
        // initGradientPaint sets the new one afterwards. On the next tick, updateCurrentAngles
        // recomputes the sweep with the new end, and the flag makes that tick redraw the arc.
        updateGradientAngels(currentMinute);
        initGradientPaint();
        //get callback in next tick to reliably start the gradient
        updateGradientOnNextTick = true;
    }

    public void setArrivalDate(final DateTime arrivalDate) {
        // A null date is ignored, so a null binding value leaves the previous date and arc
        // unchanged.
        if (arrivalDate == null) {
            return;
        }

        this.arrivalDate = arrivalDate;
        setupGradient();
        updateGradientOnNextTick = true;
    }

    public void setDepartureDate(final DateTime departureDate) {
        if (departureDate == null) {
            return;
        }

        this.departureDate = departureDate;
        setupGradient();
        updateGradientOnNextTick = true;
    }

    public void initGradientPaint() {
        //dispose all old gradients
        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.STROKE);
        // gradientWidth is stored in dp and converted to pixels here, matching the margin used in
        // init.
        float strokePixelSize = SystemUtils.convertDpToPixel(gradientWidth);
        gradientPaint.setStrokeWidth(strokePixelSize);
        gradientPaint.setFilterBitmap(true);
        gradientPaint.setAntiAlias(true);

        gradientPaint.setShader(initSweepGradient());
    }

    public SweepGradient initSweepGradient() {
        // Same shift into drawArc's frame as updateGradientAngels. For example, minute 10 (60
        // degrees) gives 330, and minute 25 (150 degrees) gives 60.
        final float start = gradientClockStartAngle - 90 < 0 ? gradientClockStartAngle + 270 : gradientClockStartAngle - 90;
        final float end = gradientClockEndAngle - 90 < 0 ? gradientClockEndAngle + 270 : gradientClockEndAngle - 90;
        //correct the gradient end angle to be in the same range as start angle
        gradientEndAngle = end;
        //fix angles for correct length
        final float endAngle = gradientEndAngle < start ? gradientEndAngle + 360 : gradientEndAngle;
        // Arc length in degrees after wrapping. For start 330 and end 60, the range is 420 - 330 =
        // 90.
        final float range = endAngle - start;

        final float unitDegree = gradientLengthInMinutes / 60f * 360f / 5f;
        // The five colours run from the far end of the window to the near end. They are loaded
        // once per view and reused on every rebuild.
        if (gradientColors == null) {
            gradientColors = new int[5];
            gradientColors[0] = DeprecationUtil.getColor(R.color.clock_gradient_start);
            gradientColors[1] = DeprecationUtil.getColor(R.color.clock_gradient_first_quarter);
            gradientColors[2] = DeprecationUtil.getColor(R.color.clock_gradient_half);
            gradientColors[3] = DeprecationUtil.getColor(R.color.clock_gradient_last_quarter);
            gradientColors[4] = DeprecationUtil.getColor(R.color.clock_gradient_end);
        }

        // Shorter arcs use only the colours nearest the end. With unitDegree 66: up to 33 degrees
        // is solid end colour, up to 66 uses two colours, up to 132 three, up to 198 four, and
        // anything longer uses all five.
        if (range <= unitDegree / 2f) {
            // SweepGradient positions are fractions of a full circle, so a range of 90 degrees
            // ends at 0.25.
            float[] pos = new float[]{0, range / 360f};
            return new SweepGradient(mXCenter, mYCenter, new int[]{gradientColors[4], gradientColors[4]}, pos);
        } else if (range <= unitDegree) {
            float[] pos = new float[]{0, range / 360f};
            return new SweepGradient(mXCenter, mYCenter, new int[]{gradientColors[3], gradientColors[4]}, pos);
        } else if (range <= unitDegree * 2) {
            // For a range of 90 this gives stops at 0, 0.125 and 0.25.
            float[] pos = new float[]{0, range / 360f / 2f, range / 360f};
            return new SweepGradient(mXCenter, mYCenter, new int[]{gradientColors[2], gradientColors[3], gradientColors[4]}, pos);
        } else if (range <= unitDegree * 3) {
            float[] pos = new float[]{0, range / 360f / 3f, range / 360f / 2f, range / 360f};
            return new SweepGradient(mXCenter, mYCenter, new int[]{gradientColors[1], gradientColors[2], gradientColors[3], gradientColors[4]}, pos);
        } else {
            // The stops sit at 0, a quarter, a third, a half and all of the range.
            float[] pos = new float[]{0, range / 360f / 4f, range / 360f / 3f, range / 360f / 2f, range / 360f};
            return new SweepGradient(mXCenter, mYCenter, gradientColors, pos);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing on detach stops ticks from reaching the view. A later attach subscribes
        // again.
        setClockTimer(false);

        if (isViewAttached) {
            isViewAttached = false;
        }
    }

    public Subscription mTimerSubscription;

    private void setClockTimer(final boolean isTimerActive) {
        if (isTimerActive) {
            // The null check stops a second attach from creating a duplicate subscription.
            if (mTimerSubscription == null)
                mTimerSubscription = ClockBus.getInstance().toObserverable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<DateTime>() {
                            @Override
                            public void call(DateTime dateTime) {
                                updateTick(dateTime, false);
                            }
                        }, RxUtils.stdErrorHandler);
        } else {
            if (mTimerSubscription != null) {
                //Disable clock timer handling (Unsubscribe from seconds tick)
                mTimerSubscription.unsubscribe();
                mTimerSubscription = null;
            }
        }
    }

    public void updateTick(final DateTime currentTime, final boolean isFirstTick) {
        try {
            this.currentTime = currentTime;
            // preMeasuredWidth is shared by every TSClock. A clock whose width is 0 borrows the
            // first non-zero width, and while the shared value is still 0 this clock's width
            // becomes it. With no width at all, the angles update but nothing animates.
            int width = clockWidth;
            if (preMeasuredWidth > 0 && width == 0) {
                width = preMeasuredWidth;
            } else if (width > 0 && preMeasuredWidth == 0) {
                preMeasuredWidth = width;
            }
            if (isFirstTick) {
                updateAngles(currentTime.getSecondOfMinute(), currentTime.getMinuteOfHour(), currentTime.getHourOfDay());
                // Moving the current angles back by 0.01 and recomputing makes each old angle
                // differ slightly from its new one. For example, 90 becomes 89.99, and the hand
                // then jumps from 89.99 to 90 with zero duration.
                currentHourAngle -= 0.01F;
                currentMinAngle -= 0.01F;
                currentSecAngle -= 0.01F;
                updateAngles(currentTime.getSecondOfMinute(), currentTime.getMinuteOfHour(), currentTime.getHourOfDay());
                if (width != 0) {
                    animateClock(true, width);
                }
            } else {
                updateAngles(currentTime.getSecondOfMinute(), currentTime.getMinuteOfHour(), currentTime.getHourOfDay());
                if (width != 0) {
                    // The first tick that has a width jumps the hands into place. Every tick after
                    // that animates for 300 ms.
                    animateClock(!pointerSet, width);
                    pointerSet = true;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // Tick errors are reported at most once per view, including when init already reported
            // one.
            if (!errorLogsSentToServer) {
                ErrorLoggingManager.sendLogsToServer("Canvas drawing error", "Error while updating clock in TsClock class", null, e, false);
                errorLogsSentToServer = true;
            }
        }
    }

    /**
     * Maps each bindable property name to its attribute class. gradientInMinutes writes
     * gradientLengthInMinutes.
     */
    public static final class ClockViewBinding implements ViewBinding<TSClock> {

        @Override
        public void mapBindingAttributes(final BindingAttributeMappings<TSClock> mapping) {
            mapping.mapOneWayProperty(DepartureDateAttribute.class, "departureDate");
            mapping.mapOneWayProperty(ArrivalDateAttribute.class, "arrivalDate");
            mapping.mapOneWayProperty(GradientLengthAttribute.class, "gradientInMinutes");
        }
    }

    public static final class DepartureDateAttribute implements OneWayPropertyViewAttribute<TSClock, DateTime> {

        @Override
        public void updateView(final TSClock view, final DateTime newValue) {
            view.setDepartureDate(newValue);
        }
    }

    public static final class ArrivalDateAttribute implements OneWayPropertyViewAttribute<TSClock, DateTime> {

        @Override
        public void updateView(final TSClock view, final DateTime newValue) {
            view.setArrivalDate(newValue);
        }
    }

    public static final class GradientLengthAttribute implements OneWayPropertyViewAttribute<TSClock, Integer> {

        @Override
        public void updateView(final TSClock view, final Integer newValue) {
            // The new length takes effect only the next time initSweepGradient builds a shader.
            view.gradientLengthInMinutes = newValue;
        }
    }

    /**
     * Width of the first clock measured with a width > 0; used by clocks whose own width is still 0.
     */
    public static int preMeasuredWidth = 0;

    @Override
    public void onLayout(final boolean changed, int l, final int t, int r, final int b) {
        L.warn(TAG, "", "LAYING %d %d %d %d -- %d %d", l, t, r, b, clockWidth, clockHeight);
        if (!isInEditMode()) {
            // The hand images are centred in the given bounds at the clock's pixel size. For
            // example, a width of 300 with clockWidth 255 gives left 22 and right 278. The arc
            // view spans the whole group, so its centre is the group's centre.
            final int width = r - l;
            final int height = b - t;
            l = (width - clockWidth) / 2;
            final int top = (height - clockHeight) / 2;
            r = width - l;
            final int bot = height - top;
            imgBackground.layout(l, top, r, bot);
            imgHours.layout(l, top, r, bot);
            imgMinutes.layout(l, top, r, bot);
            imgSeconds.layout(l, top, r, bot);

            if (imgGradient != null) {
                imgGradient.layout(0, 0, width, height);
            }
        }
    }

    public final RectF gradientRect = new RectF();

    /**
     * Pairs each clock layer with its white-face and black-face drawable resources.
     */
    public enum CLOCK_DRAWABLES {
        SEC(R.drawable.asset_clock_seconds_white_oebb_red_c4_5_366x366, R.drawable.asset_clock_seconds_black_oebb_red_c4_5_366x366),
        MIN(R.drawable.asset_clock_minutes_white_366x366, R.drawable.asset_clock_minutes_black_366x366),
        HOUR(R.drawable.asset_clock_hours_white_366x366, R.drawable.asset_clock_hours_black_366x366),
        BG(R.drawable.asset_clock_watchface_white_366x366, R.drawable.asset_clock_watchface_black_366x366);

        public final int id_white;
        public final int id_black;

        CLOCK_DRAWABLES(final int id_white, final int id_black) {
            this.id_white = id_white;
            this.id_black = id_black;
        }

        /**
         * Picks the black or white resource from isBlack and loads it through CacheManager at the
         * requested pixel size.
         */
        public Drawable getDrawable(final boolean isBlack, final int clockWidth, final int clockHeight) {
            final int id;
            if (isBlack) {
                id = id_black;
            } else {
                id = id_white;
            }
            return CacheManager.loadDrawable(id, clockWidth, clockHeight);
        }
    }
}
