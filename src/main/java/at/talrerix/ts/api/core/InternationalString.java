/*
 * Holds one text in several translations keyed by Locale and returns the one for a requested
 * locale, or for the user's language from Configuration.
 */
package at.talrerix.ts.api.core;

import at.talrerix.ts.api.core.internal.Configuration;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class InternationalString implements Serializable {
    public Map<Locale, LocalizedString> localizedStringMap = new HashMap<Locale, LocalizedString>();

    public void addLocalizedString(LocalizedString string) {
        // Keys on the string's own locale, so adding a second entry with an equal locale replaces
        // the first.
        localizedStringMap.put(string.getLocale(), string);
    }

    public Collection<LocalizedString> getLocalizedStrings() {
        return localizedStringMap.values();
    }

    public String getValue() {
        // Builds a language-only Locale, so an entry stored under a locale with a country, such as
        // en_US, is no exact match for "en" and goes to the fallback.
        return getValue(new Locale(Configuration.getLanguageGetter().getUserLanguage()));
    }

    public String getValue(Locale locale) {
        LocalizedString localizedString;
        // Exact Locale equality, including country and variant.
        if (localizedStringMap.containsKey(locale)) {
            localizedString = localizedStringMap.get(locale);
        } else {
            if (localizedStringMap.size() <= 0) {
                // With no translations the result is null, and so is toString().
                return null;
            }
            // fall back to any available translation
            localizedString = localizedStringMap.values().iterator().next();
        }

        return localizedString.getValue();
    }

    @Override
    public String toString() {
        return getValue();
    }

    public static final class LocalizedString implements Serializable {
        public Locale locale;
        public String value;

        public Locale getLocale() {
            return locale;
        }

        public void setLocale(Locale locale) {
            this.locale = locale;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return getValue();
        }
    }
}
