/*
 * Draws a horizontal stroke near the top of the view with a downward V-shaped notch that starts at
 * mPosition. The stroke uses either a single colour set with setColor or, while no colour is set,
 * a left-to-right gradient. The gradient is rebuilt whenever the canvas size changes. setPosition
 * redraws at once, while setColor takes effect at the next draw.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.ViewHelper;

public class JourneyPositionView extends View {

    /**
     * X offset in pixels where the notch begins.
     */
    public int mPosition;
    /**
     * Canvas size seen at the last draw. A change triggers a gradient rebuild.
     */
    public int mHeight;
    public int mWidth;
    public int margin;
    public float strokeWidth;
    public final Paint paint;
    /**
     * -1 means no fixed colour, so the gradient is drawn.
     */
    public int color;
    public final int gradientStartColor;
    public final int gradientEndColor;

    public JourneyPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPosition = 0;
        margin = 20;
        strokeWidth = 2f;
        paint = new Paint();
        color = -1;
        // In the layout editor, red and green are used instead of the app's colour resources.
        gradientStartColor = (!isInEditMode()) ? ViewHelper.getColor(R.color.clock_gradient_half) : Color.RED;
        gradientEndColor = (!isInEditMode()) ? ViewHelper.getColor(R.color.clock_gradient_end) : Color.GREEN;
        init();
    }

    public JourneyPositionView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        mPosition = 0;
        margin = 20;
        strokeWidth = 2f;
        paint = new Paint();
        color = -1;
        gradientStartColor = (!isInEditMode()) ? ViewHelper.getColor(R.color.clock_gradient_half) : Color.RED;
        gradientEndColor = (!isInEditMode()) ? ViewHelper.getColor(R.color.clock_gradient_end) : Color.GREEN;
        init();
    }

    public JourneyPositionView(Context context) {
        super(context);
        mPosition = 0;
        margin = 20;
        strokeWidth = 2f;
        paint = new Paint();
        color = -1;
        gradientStartColor = (!isInEditMode()) ? ViewHelper.getColor(R.color.clock_gradient_half) : Color.RED;
        gradientEndColor = (!isInEditMode()) ? ViewHelper.getColor(R.color.clock_gradient_end) : Color.GREEN;
        init();
    }

    public final void init() {
        // Overwrites the constructor values with density-scaled pixels, 6 dp notch size and 2 dp
        // stroke.
        margin = ViewHelper.getPixelFromDp(getContext(), 6);
        strokeWidth = ViewHelper.getPixelFromDp(getContext(), 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // An empty canvas is skipped, which also keeps the stored size and the gradient from being
        // built for zero width.
        if(canvas.getHeight() != 0 && canvas.getWidth() != 0) {

            if(canvas.getWidth() != mWidth || canvas.getHeight() != mHeight) {
                mHeight = canvas.getHeight();
                mWidth = canvas.getWidth();
                if(color == -1)
                    setGradient(gradientStartColor, gradientEndColor);
            }

            drawJourneyArrow(canvas);
        }
    }

    public final void drawJourneyArrow(Canvas canvas) {
        float[] points = new float[10];
        // The line sits at 10% of the height and at least 1 px down, so a height of 40 gives y =
        // 4.
        float middle = mHeight * 0.1f;
        if(middle < 1f) middle = 1f;

        // With position 100, margin 18 and width 300, the points are (0.1,4), (100.01,4),
        // (118,22), (136,4) and (299.9,4). That gives a notch two margins wide and one margin
        // deep.
        points[0] = 0.1f;
        points[1] = middle;

        points[2] = mPosition + 0.01f;
        points[3] = middle;

        points[4] = mPosition + margin;
        points[5] = middle + margin;

        points[6] = mPosition + 2 * margin;
        points[7] = middle;

        points[8] = mWidth - 0.1f;
        points[9] = middle;

        // Clamps the ends so the first and last segments never run backwards when the notch
        // reaches past either edge.
        if(points[0] > points[2]) points[0] = points[2];

        if(points[8] < points[6]) points[8] = points[6];

        Path path = new Path();
        path.moveTo(points[0], points[1]);
        for(int i = 2; i < 10; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        // A fixed colour removes any shader. Otherwise the gradient shader set by setGradient
        // supplies the colours over the opaque paint colour.
        if(color != -1) {
            paint.setColor(color);
            paint.setShader(null);
        }else{
            paint.setColor(Color.parseColor("#ffffff"));
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawPath(path, paint);
    }

    public void setPosition(int position) {
        this.mPosition = position;
        invalidate();
    }

    public int getPosition() {
        return mPosition;
    }

    public final void setGradient(int startColor, int endColor) {
        // The gradient spans 0 to mWidth, so it has to be rebuilt after the width changes.
        Shader shader = new LinearGradient(0, 0, mWidth, 0, startColor, endColor, Shader.TileMode.MIRROR);
        paint.setShader(shader);
    }

    /**
     * Only stores the colour and does not invalidate, so it shows at the next draw.
     */
    public void setColor(int color) {
        this.color = color;
    }
}
