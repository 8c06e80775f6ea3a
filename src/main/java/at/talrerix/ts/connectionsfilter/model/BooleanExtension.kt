package at.talrerix.ts.connectionsfilter.model

/**
 * 1 for true, 0 for false, as written to a Parcel.
 */
fun Boolean.asInt(): Int = if (this) 1 else 0

/**
 * Reads a flag written with asInt: any value but 0 is true.
 */
fun Int.boolify(): Boolean = this != 0
