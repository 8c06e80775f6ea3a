/*
 * Request body with one distDatetime string, serialized under its property name.
 */
package at.talrerix.ts.api.core.model

data class DevSettingsRequest(
    var distDatetime: String,
)
