/*
 * Installs a domain whose password criteria are parsed from JSON by Gson, then checks what
 * PasswordValidator.validate returns for several passwords and what getMessage holds afterwards.
 * Messages come out in English because the language getter answers "en".
 */
package at.talrerix.ts.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.Domain;
import org.junit.Test;

/** The password rules come from the domain's criteria: refusing (even) levels first, hints (odd) only when asked. */
public class PasswordValidatorTest {

    @Test
    public void followsTheDomainCriteria() {
        Configuration.setLanguageGetter(() -> "en");
        AppManager.setCurrentDomain(GsonHelper.getGson().fromJson("{\"passwordCriteria\":["
                + "{\"regex\":\".*[^A-Za-z0-9].*\",\"level\":5,\"message\":{\"en\":\"special\"}},"
                + "{\"regex\":\"\\\\S*\",\"level\":2,\"message\":{\"en\":\"space\"}},"
                + "{\"regex\":\".{8,}\",\"level\":4,\"message\":{\"en\":\"short\"}},"
                + "{\"regex\":\".*[0-9].*\",\"level\":6,\"message\":{\"en\":\"digit\"}}]}", Domain.class));

        // "abc1" has no space and has a digit, but it is shorter than eight characters, so the
        // even level 4 refuses it; the missing special character (odd level 5) is only a hint and
        // is not reached first.
        assertEquals(4, PasswordValidator.validate("abc1", true));
        assertEquals("short", PasswordValidator.getMessage());
        assertEquals(2, PasswordValidator.validate("abc 12345", false));
        // "abcdefgh" passes levels 2 and 4 but has no digit, so even level 6 wins over the hint at
        // level 5.
        assertEquals(6, PasswordValidator.validate("abcdefgh", true));
        assertEquals(4, PasswordValidator.validate(null, false));
        // With hints off, the odd level 5 is skipped, so eight characters with a digit pass with 0
        // and the message is cleared.
        assertEquals(0, PasswordValidator.validate("abcdefg1", false));
        assertNull(PasswordValidator.getMessage());
        assertEquals(5, PasswordValidator.validate("abcdefg1", true));
        assertEquals("special", PasswordValidator.getMessage());
        assertEquals(0, PasswordValidator.validate("abcdef-1", true));

        // With no current domain there are no criteria, so even an empty password returns 0.
        AppManager.setCurrentDomain(null);
        assertEquals(0, PasswordValidator.validate("", true));
    }
}
