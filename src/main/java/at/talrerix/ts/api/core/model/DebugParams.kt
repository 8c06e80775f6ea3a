/*
 * Wraps a datetime string sent as distDatetime; toString returns that raw string.
 */
package at.talrerix.ts.api.core.model

import com.google.gson.annotations.SerializedName

class DebugParams(
    @SerializedName("distDatetime") var datetime: String
) {
    override fun toString(): String {
        return datetime
    }
}
