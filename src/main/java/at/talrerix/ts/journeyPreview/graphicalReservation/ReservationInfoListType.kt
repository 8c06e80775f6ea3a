package at.talrerix.ts.journeyPreview.graphicalReservation

import com.google.gson.reflect.TypeToken

/**
 * TypeToken subclass so Gson can read the generic element type of the list at runtime, which
 * erasure would otherwise drop.
 */
class ReservationInfoListType :
        TypeToken<List<GraphicalReservationFragment.ReservationInfo>>()
