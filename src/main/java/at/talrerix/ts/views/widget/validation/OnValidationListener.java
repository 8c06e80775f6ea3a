/*
 * Callback given a ValidatableView and its validation outcome, returning a boolean.
 */
package at.talrerix.ts.views.widget.validation;

public interface OnValidationListener {
    public boolean onValidation(ValidatableView view, boolean isValid);
}
