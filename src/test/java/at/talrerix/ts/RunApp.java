/*
 * Command-line entry that runs AppSession through JUnit, so that it gets the Robolectric runner;
 * it prints each failure's trace and the elapsed time, and exits with 1 on failure and 0
 * otherwise.
 */
package at.talrerix.ts;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The app's start: `mvn -q test-compile exec:exec@run-app` (README). */
public class RunApp {
    public static void main(String[] args) {
        // Set only when the caller gave no value, so an explicit
        // -Drobolectric.usePreinstrumentedJars still wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        long t0 = System.currentTimeMillis();
        Result r = JUnitCore.runClasses(AppSession.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.out.println("RunApp finished in " + (System.currentTimeMillis() - t0) + " ms, " + (r.wasSuccessful() ? "OK" : "FAILED"));
        // Ends the JVM with the result as its exit code, whatever threads remain.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
