/*
 * Input validator whose isValid returns false for every input, null included.
 */
package at.talrerix.ts.views.widget.validation;

public class DiscountCardCodeValidator implements InputValidator {

    @Override
    public boolean isValid(CharSequence input) {

        return false;
    }
}
