/*
 * An image view that, once it has a drawable, measures itself as a square whose side is the
 * display width minus 16 dp on each side, ignoring the parent's specs. Without a drawable it
 * measures normally. The display size is read once in the constructor.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import at.talrerix.ts.utils.ViewHelper;

public class FullWidthSquareImageView extends ImageView{

    public final Point size;
    public final int margin;

    public FullWidthSquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Two 16 dp margins converted to pixels. For example, 96 px at three times density, so a
        // 1080 px wide display gives a 984 px square.
        margin = 2 * ViewHelper.getPixelFromDp(context, 16);
        size = new Point();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(size);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(getDrawable() != null) {
            int width = size.x - margin;
            int height = width;
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
