/*
 * Holds one message record with a heading, plain and formatted text, validity bounds, a link and
 * an emergency flag. Every field is nullable and defaults to null, so any key missing from the
 * input stays null.
 */
package at.talrerix.ts.api.core.model.himInfo

import com.google.gson.annotations.SerializedName

data class HimInfo(
    var category: Category? = null,
    var header: String? = null,
    var textPlain: String? = null,
    var text: String? = null,
    var validFrom: String? = null,
    var validTo: String? = null,
    var externalLink: String? = null,
    var emergency: Boolean? = null
) {
    enum class Category (val string: String) {
        @SerializedName("alternative") ALTERNATIVE("alternative"),
        @SerializedName("construction") CONSTRUCTION("construction"),
        @SerializedName("cancellation") CANCELLATION("cancellation"),
        @SerializedName("emergency") EMERGENCY("emergency"),
        @SerializedName("emergencyEnd") EMERGENCY_END("emergencyEnd"),
        @SerializedName("boardingTime") BOARDING_TIME("boardingTime"),
        @SerializedName("information") INFORMATION("information"),
        @SerializedName("uncertainTimetable") UNCERTAIN_TIMETABLE("uncertainTimetable")
    }
}
