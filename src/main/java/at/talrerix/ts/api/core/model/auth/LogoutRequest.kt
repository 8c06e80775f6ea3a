/*
 * Logout body carrying a nullable refresh_token, with client_id defaulting to usermanagement.
 */
package at.talrerix.ts.api.core.model.auth

import com.google.gson.annotations.SerializedName

data class LogoutRequest(
    @SerializedName("refresh_token") var refreshToken: String?,
    @SerializedName("client_id") var clientID: String = "usermanagement"
)
