/*
 * Lets a month view's enabled-day flags be computed and handed back by a separate validation
 * handler.
 */
package com.codetroopers.betterpickers.calendardatepicker;

public interface CalculateEnabledStateHandler {
    int getYear();

    int getMonth();

    boolean[] calculateEnabledStateDays(SimpleMonthView.OnProgressListener pListener);

    void refreshEnabledStates(boolean[] pValidityCache, boolean pIsCompleted);
}
