/*
 * Starts the app through AppRun and drives the main screen from its first state. The first test
 * opens the off-canvas drawer from the header logo, picks the archive entry, and returns home with
 * back. It then opens the travel actions from the header's "+" and returns again, counting header
 * elements in sight through shown. The second test builds a small activity on the view model base
 * and reads its model's ready flag after create. Both helpers walk the view tree by hand: shown
 * counts header elements, item finds a menu entry by its wording.
 */
package at.talrerix.ts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.BaseViewModelActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.viewmodel.MainActivityViewModel;
import at.talrerix.ts.views.header.HeaderElementView;
import at.talrerix.ts.wording.Wording;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's header, off-canvas menu and back stack, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    /**
     * Set by the test that starts the app; stopped in stop so the run ends even when an assertion
     * fails.
     */
    private AppRun app;

    @After
    public void stop() {
        // The null check is needed because activityCreatesItsViewModel never starts an AppRun.
        if (app != null) app.stop();
    }

    @Test
    public void menuReachesArchiveAndBackReturnsHomeWithItsHeader() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        ViewGroup header = main.findViewById(R.id.header_container);
        // Home starts with no header element in sight, by shown's count of visible elements inside
        // the row.
        assertEquals(0, shown(header));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.header_logo).performClick();
        // app.clock() comes first in each condition, so && calls it on every check before the
        // drawer state is read.
        app.until(() -> app.clock() && drawer.isDrawerOpen(GravityCompat.START), 60_000);
        // The entry is found by its wording text, so the lookup follows whatever language is set.
        item(main.findViewById(R.id.menu_container), Wording.getString("#offcanvas.archive.title")).performClick();
        app.until(() -> app.clock() && NavigationManager.getActiveComposition() == Composition.ARCHIVE && !drawer.isDrawerOpen(GravityCompat.START), 60_000);

        main.onBackPressed();
        app.until(() -> app.clock() && NavigationManager.getActiveComposition() == Composition.HOME, 60_000);
        // After one back press only home's entry is left on the navigation back stack.
        assertEquals(1, NavigationManager.sInstance.backstack.size());

        main.findViewById(R.id.header_addticket).performClick();
        // Travel actions brings exactly three header elements into the row, and back clears them
        // to zero.
        app.until(() -> app.clock() && NavigationManager.getActiveComposition() == Composition.TRAVEL_ACTIONS && shown(header) == 3, 60_000);
        main.onBackPressed();
        app.until(() -> app.clock() && NavigationManager.getActiveComposition() == Composition.HOME && shown(header) == 0, 60_000);
    }

    /** An activity on the view model base, as the main screen is. */
    public static class ModelActivity extends BaseViewModelActivity {
        /**
         * Created with the activity instance, so the test can read the same model the base class
         * was given.
         */
        final MainActivityViewModel model = new MainActivityViewModel();

        @Override
        public BaseViewModel initWithViewModel() {
            // The flag is set to true just before the model is handed to the base.
            model.mCompositionReady = true;
            return model;
        }

        @Override
        public int initWithViewId() {
            // Any layout the base can inflate serves here; the coupons layout is borrowed.
            return R.layout.activity_my_coupons;
        }
    }

    @Test
    public void activityCreatesItsViewModel() {
        // a created composition model starts out not ready
        ModelActivity activity = Robolectric.buildActivity(ModelActivity.class).create().get();
        assertFalse(activity.model.mCompositionReady);
    }

    /** Header elements in sight: visible and inside the header's width. */
    static int shown(ViewGroup header) {
        // The header's first child must be the row that holds the elements; any other view type
        // fails the cast.
        ViewGroup row = (ViewGroup) header.getChildAt(0);
        int n = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            View v = row.getChildAt(i);
            // An element slid out past the row's right edge is not counted even while visible:
            // with a row 1080 px wide, an element at x = 1080 is not in sight.
            if (v instanceof HeaderElementView && v.getVisibility() == View.VISIBLE && v.getX() < row.getWidth()) n++;
        }
        return n;
    }

    /** The menu entry (a child of the item list) whose title shows the text. */
    static View item(View root, String title) {
        // contentEquals compares the text as a CharSequence, so styled (spanned) text also
        // matches.
        if (root instanceof TextView && title.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!(v.getParent() instanceof at.talrerix.ts.views.offcanvas.OffCanvasItemHolderView)) v = (View) v.getParent();
            return v;
        }
        // Depth first in child order; the first match wins, and null comes back when no shown text
        // matches.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = item(((ViewGroup) root).getChildAt(i), title);
            if (v != null) return v;
        }
        return null;
    }
}
