package at.talrerix.ts.core;

import at.talrerix.ts.wording.Wording;

/**
 * Password rules: 8 to 50 characters without white space, with letters and digits. validate
 * returns a result code and sets the message to show for it:
 * 0 valid, 1 valid and strong, 3 valid of medium strength, 5 valid but weak (1, 3, 5 only with
 * strengthHint), 2 invalid character or too long, 4 too short, 6 letters or digits missing.
 */
public final class PasswordValidator {

    public static final int MIN_LENGTH = 8;
    public static final int MAX_LENGTH = 50;

    public static String message;

    public static int getMaxLength() {
        return MAX_LENGTH;
    }

    /** The message of the last validation, null for code 0. */
    public static String getMessage() {
        return message;
    }

    public static int validate(String password, boolean strengthHint) {
        int code = check(password == null ? "" : password, strengthHint);
        String key = new String[]{null, "strong", "invalidCharacter", "medium", "tooShort", "weak", "lettersAndDigits"}[code];
        message = key == null ? null : Wording.getString("#registration.password." + key);
        return code;
    }

    public static int check(String password, boolean strengthHint) {
        if (password.length() < MIN_LENGTH) {
            return 4;
        }
        boolean lower = false, upper = false, digit = false, other = false;
        for (char c : password.toCharArray()) {
            if (Character.isWhitespace(c)) {
                return 2;
            }
            lower |= Character.isLowerCase(c);
            upper |= Character.isUpperCase(c);
            digit |= Character.isDigit(c);
            other |= !Character.isLetterOrDigit(c);
        }
        if (password.length() > MAX_LENGTH) {
            return 2;
        }
        if (!(lower || upper) || !digit) {
            return 6;
        }
        if (!strengthHint) {
            return 0;
        }
        int classes = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
        return classes == 4 || password.length() >= 12 && classes == 3 ? 1 : classes == 3 ? 3 : 5;
    }
}
