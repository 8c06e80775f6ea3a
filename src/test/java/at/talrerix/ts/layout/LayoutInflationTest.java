/*
 * Inflates every XML file under src/main/res/layout into a throwaway FrameLayout of an
 * AppCompatActivity carrying the app theme, finding each file's R.layout id by reflection on its
 * name. Failures are collected rather than thrown, so one run reports every broken layout with its
 * innermost cause.
 */
package at.talrerix.ts.layout;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.json.GsonHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Every layout of src/main/res/layout inflates under the app's theme, custom views included. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // the domain is loaded at the app's start, before any screen shows (card number fields read its patterns)
        AppManager.setCurrentDomain(GsonHelper.getGson().fromJson("{}", Domain.class));
        LayoutInflater inflater = activity.getLayoutInflater();
        // The path is relative to the working directory, so the test must run from the module
        // root; anywhere else list() returns null and the loop throws a NullPointerException.
        String[] files = new File("src/main/res/layout").list();
        List<String> failed = new ArrayList<>();
        for (String file : files) {
            String name = file.replace(".xml", "");
            try {
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), true);
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null && cause.getCause() != cause) cause = cause.getCause();
                failed.add(name + ": " + cause);
            }
        }
        // Guards against a wrong or near-empty directory, where an empty failure list would prove
        // nothing.
        assertTrue(files.length > 300);
        assertTrue(failed.size() + " of " + files.length + " fail:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
