/*
 * Picks at most one failed criterion of the current domain, returns its level, and keeps its
 * message in the static message field for getMessage; with no domain or no criteria the result is
 * 0.
 */
package at.talrerix.ts.core;

import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.api.core.model.PasswordCriteria;

import java.util.Collections;
import java.util.List;

/**
 * Password rules of the domain ({@link Domain#getPasswordCriteria()}): the password must match each criterion's regex.
 * validate returns the level of a criterion it misses and sets that criterion's message, 0 (no message) when it
 * meets them all. Even levels refuse the password (2, 6; 4 is shown softly while typing) and come first; odd levels
 * (1, 3, 5) accept it with a hint and count only with hints.
 */
public final class PasswordValidator {

    public static final int MAX_LENGTH = 50;

    public static String message;

    public static int getMaxLength() {
        return MAX_LENGTH;
    }

    /** The message of the last validation, null for code 0. */
    public static String getMessage() {
        return message;
    }

    public static int validate(String password, boolean hints) {
        Domain domain = AppManager.getCurrentDomain();
        List<PasswordCriteria> criteria = domain == null || domain.getPasswordCriteria() == null
                ? Collections.<PasswordCriteria>emptyList() : domain.getPasswordCriteria();
        PasswordCriteria missed = null;
        for (PasswordCriteria c : criteria) {
            // Example: levels 1, 2 and 3, all missed, hints true. Level 1 is taken first and then
            // replaced by 2, because a refusing level beats a hint; 3 is skipped since a miss is
            // already held. The result is 2. Among refusing levels the first one missed wins. With
            // hints false, odd levels are never tested.
            boolean refuses = c.getLevel() % 2 == 0;
            if ((refuses || hints) && (missed == null || refuses && missed.getLevel() % 2 == 1)
                    && !(password == null ? "" : password).matches(c.getRegex())) {
                missed = c;
            }
        }
        message = missed == null ? null : missed.getMessage();
        return missed == null ? 0 : missed.getLevel();
    }
}
