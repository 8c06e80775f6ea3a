/*
 * Resets every static, non-final, reference-typed field of Configuration to null through
 * reflection, then runs the app's normal start-up.
 */
package at.talrerix.ts;

import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.core.App;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app as the tests start it (robolectric.properties): Robolectric keeps one class loader for many tests, so the
 * write-once settings of the API library that the previous test's App.onCreate made are cleared first, as a new
 * process would have them. Then the app's own onCreate runs.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        for (Field field : Configuration.class.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Primitive fields are skipped because setting null on them throws. Static final
            // fields are skipped because reflection cannot write them.
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                try {
                    field.setAccessible(true);
                    field.set(null, null);
                } catch (IllegalAccessException e) {
                    // Any failure to write a field stops the start, so no test can run on settings
                    // left over from an earlier test.
                    throw new IllegalStateException(e);
                }
            }
        }
        super.onCreate();
    }
}
