/*
 * Contract for self-validating input views with error display, an emptiness check, a parent group
 * and a listener; ValidatableFragment collects the shown instances and calls
 * validateInputAndFocusInvalidView(false) on each until one fails.
 */
package at.talrerix.ts.views.widget.validation;

import at.talrerix.ts.views.widget.LabeledGroupLayout;

public interface ValidatableView {
    public boolean validateInputAndFocusInvalidView(boolean focus);
    public boolean isInputValid();
    public boolean isInputEmpty();
    public void showError();
    public void hideError();
    public String getErrorId();
    public CharSequence getError();
    public void setParentGroup(LabeledGroupLayout parent);
    public void setOnValidationListener(OnValidationListener listener);
}
