/*
 * Token-refresh body: callers pass the nullable refresh_token, while grant_type and client_id fall
 * back to fixed defaults.
 */
package at.talrerix.ts.api.core.model.auth

import com.google.gson.annotations.SerializedName

data class RefreshAccessTokenRequest(
    @SerializedName("refresh_token") var refreshToken: String?,
    @SerializedName("grant_type") var grantType: String = "refresh_token",
    @SerializedName("client_id") var clientID: String = "usermanagement"
)
