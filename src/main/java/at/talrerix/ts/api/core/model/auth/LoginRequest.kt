/*
 * Login body with nullable username and password; grant_type and client_id default to fixed
 * values, so callers set only the credentials.
 */
package at.talrerix.ts.api.core.model.auth

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("username") var username: String?,
    @SerializedName("password") var password: String?,
    @SerializedName("grant_type") var grantType: String = "password",
    @SerializedName("client_id") var clientID: String = "usermanagement"
)
