/*
 * Immutable value for one API stage, holding its description, name, URL, version and basic-auth
 * settings. The getters return the fields, which are public final and so also readable directly. A
 * mutable Builder collects the same values through chained setters, and build() passes them to the
 * constructor.
 */
package at.talrerix.ts.api.core;

/**
 * This class is for handling information about one ApiStage.
 */
public final class ApiStage {
    public final String description;
    public final String stagename;
    public final String url;
    public final String version;
    public final boolean mBasicAuthEnabled;
    public final String basicauthUser;
    public final String basicauth;

    /**
     * Stores each argument as given without checks, so null strings are accepted and kept.
     */
    public ApiStage(final String description,
                     final String stagename,
                     final String url,
                     final String version,
                     final boolean basicAuthEnabled,
                     final String basicauthUser,
                     final String basicauth) {
        this.description = description;
        this.stagename = stagename;
        this.url = url;
        this.version = version;
        this.mBasicAuthEnabled = basicAuthEnabled;
        this.basicauthUser = basicauthUser;
        this.basicauth = basicauth;
    }

    public String getDescription() {
        return description;
    }

    public String getStagename() {
        return stagename;
    }

    public String getUrl() {
        return url;
    }

    public String getBasicauth() {
        return basicauth;
    }

    public String getVersion() {
        return version;
    }

    public String getBasicauthUser() {
        return basicauthUser;
    }

    public boolean isBasicAuthEnabled() {
        return mBasicAuthEnabled;
    }

    /**
     * Builder for ApiStage
     */
    public static final class Builder {
        /**
         * Fields left unset stay null, and mBasicAuthEnabled stays false; build() passes them on
         * unchanged.
         */
        public String description;
        public String stagename;
        public String url;
        public String version;
        public boolean mBasicAuthEnabled;
        public String basicauthUser;
        public String basicauth;

        public Builder() { }

        /**
         * sets field stageName
         */
        public ApiStage.Builder stageName(final String stageName) {
            // The setter is named stageName but fills the field stagename.
            this.stagename = stageName;
            return this;
        }

        /**
         * sets field description
         */
        public ApiStage.Builder description(final String description) {
            this.description = description;
            return this;
        }

        /**
         * sets field url
         */
        public ApiStage.Builder url(final String url) {
            this.url = url;
            return this;
        }

        /**
         * sets field version
         */
        public ApiStage.Builder version(final String version) {
            this.version = version;
            return this;
        }

        /**
         * sets field basicauthUser
         */
        public ApiStage.Builder basicauthUser(final String basicauthUser) {
            this.basicauthUser = basicauthUser;
            return this;
        }

        /**
         * sets field basicauth
         */
        public ApiStage.Builder basicauth(final String basicauth) {
            this.basicauth = basicauth;
            return this;
        }

        /**
         * sets boolean for enabling/disabling BasicAuth
         */
        public ApiStage.Builder basicAuthEnabled(final boolean basicAuthEnabled) {
            this.mBasicAuthEnabled = basicAuthEnabled;
            return this;
        }

        /**
         * build the created ApiStage
         */
        public ApiStage build() {
            // Arguments follow the constructor's order. Each call creates a new ApiStage from the
            // current field values, so the builder can be reused, and later setter calls do not
            // change stages already built.
            return new ApiStage(description, stagename, url, version, mBasicAuthEnabled, basicauthUser, basicauth);
        }
    }
}
