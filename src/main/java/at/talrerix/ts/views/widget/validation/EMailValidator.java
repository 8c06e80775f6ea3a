/*
 * Validates e-mail input by converting it to a String, keeping null as null, and delegating to
 * EmailValidator.validate.
 */
package at.talrerix.ts.views.widget.validation;

import at.talrerix.ts.core.EmailValidator;

public class EMailValidator implements InputValidator {

    @Override
    public boolean isValid(CharSequence input) {
        String inputString = input == null ? null : input.toString();
        return EmailValidator.validate(inputString);
    }
}
