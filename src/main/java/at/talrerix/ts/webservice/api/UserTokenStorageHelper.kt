/*
 * Holds OpenID access and refresh tokens, their expiration times and a login-sequence flag as
 * persisted preferences. Each access reads or writes through SharedPreferenceUtility instead of
 * keeping a copy in memory. All accessors sit in the companion object and are synchronized on it,
 * so calls into this helper run one at a time. Removing a token also removes its expiration, under
 * the same lock.
 */
package at.talrerix.ts.webservice.api

import at.talrerix.ts.utils.SharedPreferenceUtility

class UserTokenStorageHelper {

    companion object {

        /**
         * Each get reads the preference anew, so a value set from another thread is seen at the
         * next read.
         */
        @set:Synchronized
        @get:Synchronized
        var accessToken: String?
            get() = SharedPreferenceUtility.getString("ACCESS_TOKEN_OPEN_ID")
            set(value) {
                SharedPreferenceUtility.addString("ACCESS_TOKEN_OPEN_ID", value)
            }

        @set:Synchronized
        @get:Synchronized
        var refreshToken: String?
            get() = SharedPreferenceUtility.getString("REFRESH_TOKEN_OPEN_ID")
            set(value) {
                SharedPreferenceUtility.addString("REFRESH_TOKEN_OPEN_ID", value)
            }

        @set:Synchronized
        @get:Synchronized
        var refreshTokenExpiration: Long?
            get() = SharedPreferenceUtility.getLong("REFRESH_TOKEN_EXPIRATION_OPEN_ID")
            set(value) {
                SharedPreferenceUtility.addLong("REFRESH_TOKEN_EXPIRATION_OPEN_ID", value)
            }

        @set:Synchronized
        @get:Synchronized
        var accessTokenExpiration: Long?
            get() = SharedPreferenceUtility.getLong("ACCESS_TOKEN_EXPIRATION_OPEN_ID")
            set(value) {
                SharedPreferenceUtility.addLong("ACCESS_TOKEN_EXPIRATION_OPEN_ID", value)
            }

        /**
         * The token and its expiration are cleared inside one synchronized call, so no other call
         * here sees one without the other.
         */
        @Synchronized
        fun removeAccessToken() {
            SharedPreferenceUtility.remove("ACCESS_TOKEN_OPEN_ID")
            SharedPreferenceUtility.remove("ACCESS_TOKEN_EXPIRATION_OPEN_ID")
        }

        /**
         * This pairs the removals the same way as removeAccessToken, for the refresh token.
         */
        @Synchronized
        fun removeRefreshToken() {
            SharedPreferenceUtility.remove("REFRESH_TOKEN_OPEN_ID")
            SharedPreferenceUtility.remove("REFRESH_TOKEN_EXPIRATION_OPEN_ID")
        }

        /**
         * The JvmName annotations give Java callers getIsLoginOrAnonymousSequenceFinished as the
         * getter and isLoginOrAnonymousSequenceFinished as the setter.
         */
        @set:Synchronized
        @get:Synchronized
        @get:JvmName("getIsLoginOrAnonymousSequenceFinished")
        @set:JvmName("isLoginOrAnonymousSequenceFinished")
        var isLoginOrAnonymousSequenceFinished: Boolean
            get() = SharedPreferenceUtility.getBoolean("LOGIN_OR_ANONYMOUS_SEQUENCE_INTERRUPTED")
            set(value) {
                SharedPreferenceUtility.addBoolean(
                    "LOGIN_OR_ANONYMOUS_SEQUENCE_INTERRUPTED",
                    value
                )
            }
    }

}
