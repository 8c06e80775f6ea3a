/*
 * Rejects null and empty input via TextUtils.isEmpty; whitespace-only input still passes.
 */
package at.talrerix.ts.views.widget.validation;

import android.text.TextUtils;

public class NotEmptyValidator implements InputValidator {

    @Override
    public boolean isValid(CharSequence input) {
        return !TextUtils.isEmpty(input);
    }

}
