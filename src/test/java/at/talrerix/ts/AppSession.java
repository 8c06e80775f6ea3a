/*
 * Runs one full app start and records what MainActivity shows, asserting nothing beyond reaching
 * it within 60 s. The qualifiers fix a 360x640 dp screen at xhdpi, which is 720x1280 pixels, and
 * native graphics mode makes the draw produce real pixels for the PNG. The backend is stopped in
 * finally, so a timeout still frees the port.
 */
package at.talrerix.ts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (surefire's includes don't match the name): the app's start, run by RunApp. Starts the backend
 * stand-in, launches SplashActivity, waits for MainActivity, prints its view tree and writes a PNG of the
 * screen to -Dapp.screenshot (default target/app.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {
    @Test
    public void run() throws Exception {
        // start() uses the fixed port, so the app keeps its own stage setting.
        AppRun app = AppRun.start();
        try {
            MainActivity main = app.waitFor(MainActivity.class, 60_000);
            View root = main.getWindow().getDecorView();
            System.out.println("== " + main.getClass().getName() + " shows, window " + root.getWidth() + "x" + root.getHeight());
            dump(root, "");
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("app.screenshot", "target/app.png"));
            // A bare file name has no parent, so the directory step is skipped.
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("== screenshot written to " + out.getAbsolutePath());
        } finally {
            app.stop();
        }
    }

    private static void dump(View v, String indent) {
        // A hidden view is left out of the dump together with everything under it.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + name(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Each line gives the class, the #id name, the quoted text, then left,top and the size in
        // pixels, with the position relative to the parent.
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String name(View v) {
        // An id without a resource entry, such as one made at run time, throws here, so the hex id
        // is printed instead.
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { return Integer.toHexString(v.getId()); }
    }
}
