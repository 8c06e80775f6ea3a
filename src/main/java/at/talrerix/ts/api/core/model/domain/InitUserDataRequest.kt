/*
 * Sends device id, device type and display width as non-null fields.
 */
package at.talrerix.ts.api.core.model.domain

data class InitUserDataRequest(
    var deviceId: String,
    var deviceType: String,
    var displayWidth: Float
)
