/*
 * Helpers for debug time handling: a check on build type and the server-time setting, and a
 * timestamp formatter.
 */
package at.talrerix.ts.utils

import at.talrerix.ts.api.core.PersistentServerTimeStorage
import at.talrerix.ts.api.core.internal.Configuration

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DebugUtils {

    /** normal people probably shouldn't have to send the fake time */
    fun hasToSendDebugTime(): Boolean =
        !BuildVariant.isStoreBuild &&
                !Configuration.getPersistentServerTimeStorage().isUseServerTimeEnabled

    /**
     * Formats epoch milliseconds in the default locale and time zone, with no milliseconds or
     * offset.
     */
    fun generateSimpleDateString(timestamp: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).format(Date(timestamp))
}
