/*
 * Forwards error reports to the hosting activity, which must be an ErrorHandledActivity or the
 * cast throws ClassCastException; the one-argument form never suppresses the no-network message.
 */
package at.talrerix.ts.utils;

import androidx.fragment.app.Fragment;

public class ErrorHandledFragment extends Fragment {

    public void resolveAndShowReport(Throwable throwable) {
        resolveAndShowReport(throwable, false);
    }

    public void resolveAndShowReport(Throwable throwable, boolean suppressNoNetwork) {
        ((ErrorHandledActivity) getActivity()).resolveAndShowReport(throwable, suppressNoNetwork);
    }
}
