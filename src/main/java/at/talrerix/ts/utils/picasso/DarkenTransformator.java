/*
 * Picasso transformation that darkens a loaded bitmap by drawing it onto itself through a lighting
 * filter, working on a mutable RGB_565 copy when the source cannot be edited; drawing failures are
 * logged and the bitmap is returned undarkened.
 */
package at.talrerix.ts.utils.picasso;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import at.talrerix.ts.core.ErrorLoggingManager;

import com.squareup.picasso.Transformation;

public class DarkenTransformator implements Transformation {

    public static final String TAG = "DarkenTransformator";

    @Override
    public Bitmap transform(Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap dest = source;
        // An immutable bitmap cannot back a Canvas, so the drawing is done on a mutable copy
        // instead.
        if (!source.isMutable()) {
            Bitmap bmp = Bitmap.createBitmap(source);
            dest = bmp.copy(Bitmap.Config.RGB_565, true);
            bmp.recycle();
            System.gc();
        }
        try {
            Canvas canvas = new Canvas(dest);
            Paint paint = new Paint();
            // Each colour channel is multiplied by 0xaa/0xff and nothing is added, so a channel of
            // 255 becomes 170.
            paint.setColorFilter(new LightingColorFilter(0xFFaaaaaa, 0x00000000));
            canvas.drawBitmap(dest, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLoggingManager.sendLogsToServer("Canvas drawing error", "Error while drawing darkened bitmap in " + TAG + " class", null, e, false);
        }
        return dest;
    }

    @Override
    public String key() {
        return TAG;
    }
}
