/*
 * Single-method contract: report whether the given character input passes a check.
 */
package at.talrerix.ts.views.widget.validation;

public interface InputValidator {
    public boolean isValid(CharSequence inputData);
}
