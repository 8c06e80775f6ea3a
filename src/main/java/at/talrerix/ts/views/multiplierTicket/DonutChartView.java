/*
 * Custom view drawing a ring split into coloured arcs for used, active and unused sectors, with
 * the unused count printed in the middle. The radius and colours come from XML attributes and are
 * read before init, which sizes the outer and inner bounds from the radius. setSectorsSize turns
 * the three counts into start angles and sweeps going clockwise from the top. onDraw draws each
 * arc through drawDonut as a closed outer-then-inner path. Nested attribute classes let
 * RoboBinding feed in the counts and the unused colour, and each count change recomputes through
 * setSectorsSize.
 */
package at.talrerix.ts.views.multiplierTicket;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import at.ivb.tickets.R;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class DonutChartView extends View
{
    /**
     * Radius of the donut view.
     */
    public float mRadius;

    /* Number of active sectors. */
    public int mNumberOfActiveSectors;

    /* Number of sectors of this type. */
    public int mNumberOfUnusedSectors;

    /* Number of sectors of this type. */
    public int mNumberOfUsedSectors;

    /* Color of sectors of this type. */
    public int mUsedSectorsColor;

    /* Color of sectors of this type. */
    public int mActiveSectorsColor;

    /* Color of sectors of this type. */
    public int mUnusedSectorsColor;

    /** Used to draw the arcs */
    public Paint mArcsPainter;

    /** Used to draw the centered number */
    public Paint mTextPainter;

    /* Bounds of the outer arc. */
    public RectF mOuterCircle;

    /* Bounds of the inner arc. */
    public RectF mInnerCircle;

    /**
     * Reused by every drawDonut call and reset at its start, so no path is allocated per sector.
     */
    public Path mDrawingPath;
    /**
     * Sweeps and start angles are in degrees as Canvas uses them, where 0 points right and angles
     * grow clockwise, so 270 is the top. All of them are derived in setSectorsSize.
     */
    public float mUsedSectorsAngelSweep;
    public float mStartAngleForActiveSector;
    public float mStartAngleForUnusedSector;
    public float mActiveSectorAngelSweep;
    public float mUnusedSectorAngelSweep;

    /** Forces each arc to start a new contour; set when one sector type fills the whole donut. */
    public boolean mForceToMoveArc;

    public DonutChartView(Context context)
    {
        // Without attributes the radius and colors stay at their defaults.
        super(context);
        init();
    }

    public DonutChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(attrs);
        init();
    }

    public final void init()
    {
        mArcsPainter = new Paint();
        mArcsPainter.setDither(true);
        mArcsPainter.setStyle(Paint.Style.FILL);
        mArcsPainter.setStrokeJoin(Paint.Join.ROUND);
        mArcsPainter.setStrokeCap(Paint.Cap.ROUND);
        mArcsPainter.setAntiAlias(true);

        mTextPainter = new Paint();
        // make a textPainter and prepare it
        mTextPainter.setStyle(Paint.Style.FILL);
        // The text colour is copied here, so later changes to mUnusedSectorsColor reach the text
        // only where the painter is updated too, as in setDisabled and UnusedColor.
        mTextPainter.setColor(mUnusedSectorsColor);

        mDrawingPath = new Path();

        //these sizes need to be pre-calculated
        mOuterCircle = new RectF();
        mInnerCircle = new RectF();
        // The outer bounds are inset by 3.8% of the radius from a square of side 2 * radius, and
        // the inner bounds by half the radius. With radius 100 the outer box spans 3.8..196.2 and
        // the inner one 50..150, so the ring is about 46 px thick.
        mOuterCircle.set(mRadius * 0.038f, mRadius  * 0.038f,
                         mRadius * 2 - mRadius * 0.038f, mRadius * 2 - mRadius * 0.038f);
        mInnerCircle.set(mRadius * 0.5f, mRadius * 0.5f,
                mRadius * 2 - mRadius * 0.5f, mRadius * 2 - mRadius * 0.5f);
    }

    public DonutChartView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        init();
    }

    public DonutChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
        init();
    }

    /**
     * Reads attributes passed by xml.
     * @param attrs Element attributes.
     */
    public void readAttributes(AttributeSet attrs)
    {
        // Only the attribute set is consulted, with no default style. Each missing attribute falls
        // back to 0, which for a colour is fully transparent.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                at.talrerix.ts.R.styleable.DonutChartView,
                0, 0);

        mRadius = a.getDimension(at.talrerix.ts.R.styleable.DonutChartView_chartRadius, 0);
        mUsedSectorsColor = a.getColor(at.talrerix.ts.R.styleable.DonutChartView_usedColor, 0);
        mActiveSectorsColor = a.getColor(at.talrerix.ts.R.styleable.DonutChartView_activeColor, 0);
        mUnusedSectorsColor = a.getColor(at.talrerix.ts.R.styleable.DonutChartView_unusedColor, 0);

        a.recycle();
    }

    public void setSectorsSize(
            int usedSectorsNumber,
            int unusedSectorsNumber,
            int activeSectorsNumber)
    {
        mNumberOfUsedSectors = usedSectorsNumber;
        mNumberOfUnusedSectors = unusedSectorsNumber;
        mNumberOfActiveSectors = activeSectorsNumber;

        // Each sweep below is its count's share of this sum, scaled to just under a full turn.
        final int sum = mNumberOfUnusedSectors + mNumberOfUsedSectors + mNumberOfActiveSectors;

        final float startAngleBase = 270f;
        // Kept slightly below 360 so that a single type filling the whole donut still gets a sweep
        // short of a full turn.
        final float activationAngle = 359.999f;

        mUsedSectorsAngelSweep = mNumberOfUsedSectors * activationAngle / sum;
        // Wraps the start back below 360. Example: used 2, active 1, unused 1 gives sum 4 and a
        // used sweep of about 180 from 270. The active start is about 450, wrapped to 90, with a
        // sweep of about 90. The unused arc then starts at about 180 and sweeps about 90.
        mStartAngleForActiveSector = (startAngleBase + mUsedSectorsAngelSweep < 360)
                                        ? startAngleBase + mUsedSectorsAngelSweep
                                        : startAngleBase + mUsedSectorsAngelSweep - 360;

        mActiveSectorAngelSweep = mNumberOfActiveSectors * activationAngle / sum;
        mStartAngleForUnusedSector = (mStartAngleForActiveSector + mActiveSectorAngelSweep < 360)
                                        ? mStartAngleForActiveSector + mActiveSectorAngelSweep
                                        : mStartAngleForActiveSector + mActiveSectorAngelSweep - 360;

        mUnusedSectorAngelSweep = mNumberOfUnusedSectors * activationAngle / sum;

        // True exactly when the other two counts are zero, so one arc spans the whole ring.
        mForceToMoveArc =   (mNumberOfUnusedSectors == sum)
                         || (mNumberOfUsedSectors == sum)
                         || (mNumberOfActiveSectors == sum) ? true : false;

        // Only a redraw is requested; the new angles are read in the next onDraw.
        invalidate();
    }

    public void setDisabled(int usedNumber)
    {
        // The expired colour becomes both the unused colour and the text colour, while every
        // sector is counted as used. The ring is then drawn in the used colour and the centre
        // shows 0.
        mUnusedSectorsColor = ContextCompat.
                             getColor(getContext(),R.color.font_ticket_expired);

        setSectorsSize(usedNumber, 0, 0);

        // Set after setSectorsSize, which only requests a redraw, so the next draw already uses
        // this colour.
        mTextPainter.setColor(mUnusedSectorsColor);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        final float startAngleBase = 270f;

        // Draw number in the middle
        mTextPainter.setTextSize(mRadius / 2);
        int xPos = (getWidth() / 2);
        // The baseline is shifted so the glyphs centre vertically. Ascent is negative and descent
        // positive, so with ascent -30 and descent 10 the baseline lands 10 px below the centre.
        int yPos = (int) ((getHeight() / 2) - ((mTextPainter.descent() + mTextPainter.ascent()) / 2)) ;

        // Draw the text centered
        mTextPainter.setTextAlign(Paint.Align.CENTER);
        // The number shown is the unused count, not the total.
        canvas.drawText(String.valueOf(mNumberOfUnusedSectors), xPos, yPos, mTextPainter);

        // Used and active arcs are skipped when empty, but the unused arc is always drawn, even
        // with a zero sweep.
        if (mNumberOfUsedSectors > 0)
        {
            drawDonut(canvas, mArcsPainter, startAngleBase, mUsedSectorsAngelSweep, mUsedSectorsColor);
        }

        if (mNumberOfActiveSectors > 0)
        {
            drawDonut(canvas, mArcsPainter, mStartAngleForActiveSector, mActiveSectorAngelSweep, mActiveSectorsColor);
        }

        drawDonut(canvas, mArcsPainter, mStartAngleForUnusedSector, mUnusedSectorAngelSweep, mUnusedSectorsColor);
    }

    public void drawDonut(Canvas canvas,
            Paint paint,
            float startAngleBase,
            float angelSpace,
            int sectorsColor)
    {

        // Clears the previous sector so each call fills only its own piece with its own colour on
        // the shared paint.
        mDrawingPath.reset();

        // donut piece outer part
        mDrawingPath.arcTo(mOuterCircle, startAngleBase, angelSpace, mForceToMoveArc);

        // donut piece inner part
        mDrawingPath.arcTo(mInnerCircle, startAngleBase + angelSpace, -angelSpace, mForceToMoveArc);

        paint.setColor(sectorsColor);
        // With mForceToMoveArc false, the inner arc is joined to the outer one by a line, giving
        // the radial edge at the end angle, and closing adds the edge at the start angle. When it
        // is true, the arcs become separate contours. A full ring is then an outer and an inner
        // circle wound in opposite directions, which the default winding fill draws with a hole.
        mDrawingPath.close();

        canvas.drawPath(mDrawingPath, paint );
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size chosen by the super call is replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The cast applies to mRadius before doubling, so a radius of 50.7 gives a desired size of
        // 100.
        int desiredWidth = (int)mRadius * 2;
        int desiredHeight = (int)mRadius * 2;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    /**
     * Bound as "used" in DonutViewBinding. A null value throws NullPointerException when it is
     * unboxed.
     */
    public static final class SectorUsed implements OneWayPropertyViewAttribute<DonutChartView, Integer>
    {
        @Override
        public void updateView(DonutChartView view, Integer newValue)
        {
            // Recomputes every sweep using the counts stored so far.
            view.mNumberOfUsedSectors = newValue;

            view.setSectorsSize(view.mNumberOfUsedSectors,
                                view.mNumberOfUnusedSectors,
                                view.mNumberOfActiveSectors);
        }
    }

    public static final class SectorActive implements OneWayPropertyViewAttribute<DonutChartView, Integer>
    {
        @Override
        public void updateView(DonutChartView view, Integer newValue)
        {
            // Same flow as SectorUsed, for the active count.
            view.mNumberOfActiveSectors = newValue;

            view.setSectorsSize(view.mNumberOfUsedSectors,
                                view.mNumberOfUnusedSectors,
                                view.mNumberOfActiveSectors);
        }
    }

    public static final class SectorUnused implements OneWayPropertyViewAttribute<DonutChartView, Integer>
    {
        @Override
        public void updateView(DonutChartView view, Integer newValue)
        {
            // Same flow for the unused count, which is also the number shown in the centre.
            view.mNumberOfUnusedSectors = newValue;

            view.setSectorsSize(view.mNumberOfUsedSectors,
                                view.mNumberOfUnusedSectors,
                                view.mNumberOfActiveSectors);
        }
    }

    public static final class UnusedColor implements OneWayPropertyViewAttribute<DonutChartView, Integer>
    {
        @Override
        public void updateView(DonutChartView view, Integer newValue)
        {
            // The centre number takes the unused colour too, as in setDisabled.
            view.mUnusedSectorsColor = newValue;
            view.mTextPainter.setColor(newValue);
            // Colours are read only at draw time, so no angle needs recomputing, only a redraw.
            view.invalidate();
        }
    }

    public static final class DonutViewBinding implements ViewBinding<DonutChartView>
    {
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<DonutChartView> mappings)
        {
            // Each string is the binding attribute name in layouts that RoboBinding routes to the
            // given class. The used and active colours have no binding and keep the values read
            // from XML.
            mappings.mapOneWayProperty(SectorActive.class, "active");
            mappings.mapOneWayProperty(SectorUsed.class, "used");
            mappings.mapOneWayProperty(SectorUnused.class, "unused");
            mappings.mapOneWayProperty(UnusedColor.class, "unusedColor");
        }
    }
}
