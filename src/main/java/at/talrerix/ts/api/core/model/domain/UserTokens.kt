/*
 * Access and refresh tokens with their expirations, mapped from snake_case keys; every field is
 * nullable and stays null when absent.
 */
package at.talrerix.ts.api.core.model.domain

import com.google.gson.annotations.SerializedName

data class UserTokens(
    @SerializedName("access_token") var accessToken: String? = null,
    @SerializedName("expires_in") var accessTokenExpiration: Long? = null,
    @SerializedName("refresh_token") var refreshToken: String? = null,
    @SerializedName("refresh_expires_in") var refreshTokenExpiration: Long? = null
)
