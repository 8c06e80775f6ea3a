/*
 * Truncates a Joda DateTime to 00:00:00.000 of the same day.
 */
package at.talrerix.ts.extensions

import org.joda.time.DateTime

val DateTime.midnightDateTime: DateTime
    get() = this.withTime(0, 0, 0, 0)
