/*
 * Puts the app's EditText widget next to a plain Android EditText and moves focus and text between
 * them. This shows when validation runs and what the description line shows. By default a check
 * runs when focus leaves the field; after setValidatorEvents it runs on every text change.
 */
package at.talrerix.ts.views.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import at.ivb.tickets.R;
import at.talrerix.ts.wording.Wording;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Input fields check on the configured events and show the literal error before the error wording, else the description. */
@RunWith(RobolectricTestRunner.class)
public class EditTextTest {

    @Test
    public void validatesOnItsEventsAndShowsTheRightLine() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before it is created, so setup()'s onCreate already
        // runs with it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LinearLayout root = new LinearLayout(activity);
        EditText field = new EditText(activity);
        // A second focusable view, so the app's field has somewhere to lose focus to.
        android.widget.EditText other = new android.widget.EditText(activity);
        root.addView(field);
        root.addView(other);
        activity.setContentView(root);
        List<Boolean> results = new ArrayList<>();
        field.setOnValidationListener((view, valid) -> results.add(valid));
        field.setInputValidator(2);
        field.setErrorId("#general.error.title");
        field.setDescription("Your e-mail");

        field.mEditText.requestFocus();
        field.setText("eva@");
        // Typing alone does not validate while only the default events are set.
        assertTrue(results.isEmpty());
        other.requestFocus();
        assertEquals(Arrays.asList(false), results);
        assertEquals(Wording.getString("#general.error.title"), field.mDescriptionView.getText().toString());
        assertEquals(View.VISIBLE, field.mDescriptionView.getVisibility());
        assertEquals(field.mColorError, field.mDescriptionView.getCurrentTextColor());
        // A literal error set afterwards wins over the wording of the error id once showError
        // runs.
        field.setError("Check the address");
        field.showError();
        assertEquals("Check the address", field.mDescriptionView.getText().toString());

        field.setValidatorEvents(EditText.VALIDATE_ON_TEXT_CHANGED);
        field.setText("eva@example.at");
        // Each setText now validates at once; the valid address also brings back the description
        // text and its default colour.
        assertEquals(Arrays.asList(false, true), results);
        assertEquals("Your e-mail", field.mDescriptionView.getText().toString());
        assertEquals(field.mDescriptionDefaultColor, field.mDescriptionView.getCurrentTextColor());
        // An empty field counts as invalid.
        field.setText("");
        assertEquals(Arrays.asList(false, true, false), results);
    }
}
