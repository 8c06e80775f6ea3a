/*
 * Carries a user's language and animations setting as strings. The nested Builder only sets the
 * language, so an object it builds always has animationsEnabled left null.
 */
package at.talrerix.ts.api.core.model;

public final class UserSettingsObject {

    public String language;
    /**
     * This setting is used to enable animations in the app
     */
    public String animationsEnabled;

    public UserSettingsObject() {
    }

    @Override
    public String toString() {
        return "UserSettingsObject{" +
                "language='" + language + '\'' +
                ", animationsEnabled='" + animationsEnabled + '\'' +
                '}';
    }

    /**
     * Builder class for the {@link UserSettingsObject}.
     */
    public static final class Builder {
        public String lang;

        public Builder lang(String lang) {
            this.lang = lang;
            return this;
        }

        /**
         * Creates a new object on each call and copies lang into language, so calling build twice
         * yields two separate objects with the same language.
         */
        public UserSettingsObject build() {
            UserSettingsObject settings = new UserSettingsObject();
            settings.language = lang;
            return settings;
        }
    }
}
