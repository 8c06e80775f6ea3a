/*
 * Holds a timetable reply: the list of connections plus the info entries that Gson reads from the
 * JSON key "infos".
 */
package at.talrerix.ts.api.core.model.timeTable

import at.talrerix.ts.api.core.model.Connection
import at.talrerix.ts.api.core.model.himInfo.HimInfo
import com.google.gson.annotations.SerializedName

data class TimeTableResponse(
    var connections: List<Connection>? = null,
    @SerializedName("infos")
    var himInfoList: List<HimInfo>? = null
)
