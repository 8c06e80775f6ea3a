/*
 * Holds one password rule: a regular expression, a localized message converted by
 * InternationalStringAdapter, and a level. The regex is kept as text and is not compiled here.
 */
package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;

import com.google.gson.annotations.JsonAdapter;

public final class PasswordCriteria {
    public String regex;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString message;
    public int level;

    @Override
    public String toString() {
        return "PasswordCriteria{" +
                "regex='" + regex + '\'' +
                "message" + message + '\'' +
                "level" + level + '}';
    }

    public String getRegex() {
        return regex;
    }

    public String getMessage() {
        // message must be non-null here; the method returns the localized text from getValue.
        return message.getValue();
    }

    public int getLevel() {
        return level;
    }

}
