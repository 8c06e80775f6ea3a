/*
 * Holds five on/off options, an optional change time and a list of connection states, and converts
 * them to and from the connection filter types used elsewhere. fromConnectionsFilter builds a
 * Filter from ConnectionsFilterData, and toConnectionsFilterData turns it back into a
 * ConnectionFilterDataModelView. writeToParcel and CREATOR.createFromParcel pack and unpack the
 * same fields in one fixed order. isActive and getFilterCount look at the same seven conditions.
 */
package at.talrerix.ts.connectionsfilter.model

import android.os.Parcel
import android.os.Parcelable

import at.talrerix.ts.api.core.model.ConnectionParameter
import at.talrerix.ts.model.ChangeTime
import at.talrerix.ts.model.ConnectionState
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView

/**
 * PODO class for all filter options.
 */
data class Filter(
    var isOnlyRegionalTrains: Boolean,
    var isBikeRequired: Boolean,
    var isWheelchairRequired: Boolean,
    var isOnlyTrains: Boolean,
    var isOnlyDirectConnections: Boolean,
    var changeTime: ChangeTime?,
    var filteredConnections: List<ConnectionState>
) : Parcelable {

    /**
     * True as soon as any one of the five flags is set, a change time is chosen or at least one
     * connection state is listed.
     */
    fun isActive(): Boolean {
        return isOnlyRegionalTrains || isBikeRequired || isOnlyTrains || isWheelchairRequired ||
            isOnlyDirectConnections || changeTime != null || filteredConnections.isNotEmpty()
    }

    /**
     * Adds one asInt term per condition checked in isActive, so a new option has to be added to
     * both lists.
     */
    fun getFilterCount() = (isOnlyRegionalTrains.asInt() + isBikeRequired.asInt() + isOnlyTrains.asInt()
        + isWheelchairRequired.asInt() + isOnlyDirectConnections.asInt() + (changeTime != null).asInt() +
        filteredConnections.isNotEmpty().asInt())

    /**
     * Only the five flags and the change time go into the ConnectionsFilter; filteredConnections
     * is not passed on here.
     */
    fun toConnectionsFilterData(): ConnectionFilterDataModelView {
        val bikes = isBikeRequired
        val wheelchair = isWheelchairRequired
        val filter = ConnectionParameter.ConnectionsFilter().apply {
            // Stores the change time's time value, or null when no change time is set.
            this.changeTime = this@Filter.changeTime?.time
            isRegionaltrains = isOnlyRegionalTrains
            isTrains = isOnlyTrains
            isDirect = isOnlyDirectConnections
            isWheelchair = this@Filter.isWheelchairRequired
            isBikes = this@Filter.isBikeRequired
        }

        // bikes and wheelchair repeat the same two flags that are already set on the filter.
        return ConnectionFilterDataModelView(
            bikes,
            wheelchair,
            true,
            filter
        )
    }

    companion object {
        /**
         * Takes the filteredConnections list straight from the input, while the other options come
         * from its connectionsFilter, or from a new ConnectionsFilter when that is null.
         */
        fun fromConnectionsFilter(connectionsFilterData: ConnectionsFilterData): Filter {
            val filter = connectionsFilterData.run {
                // Workaround that checks if the given connection filter data model view is valid
                // The ConnectionsFilter may be null instead of the whole ConnectionFilterDataModelView class
                this.connectionFilterDataModelView.connectionsFilter ?: ConnectionParameter.ConnectionsFilter()
            }.let {
                // Picks the ChangeTime whose time equals the stored value; if none matches,
                // changeTime stays null.
                val changeTime = ChangeTime.values().find { times -> times.time == it.changeTime }
                Filter(
                    it.isRegionaltrains,
                    it.isBikes,
                    it.isWheelchair,
                    it.isTrains,
                    it.isDirect,
                    changeTime,
                    connectionsFilterData.filteredConnections
                )
            }
            return filter
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Filter> {
            // Reads the fields in exactly the order writeToParcel writes them, so a change on one
            // side needs the same change on the other.
            override fun createFromParcel(parcel: Parcel): Filter {
                val isOnlyRegionalTrains = parcel.readInt().boolify()
                val isBikeRequired = parcel.readInt().boolify()
                val isWheelchairRequired = parcel.readInt().boolify()
                val isOnlyTrains = parcel.readInt().boolify()
                val isOnlyDirectConnections = parcel.readInt().boolify()
                // A leading int tells whether a ChangeTime name follows; the name is turned back
                // into the constant with valueOf.
                val changeTime = if (parcel.readInt().boolify()) {
                    ChangeTime.valueOf(parcel.readString()!!)
                } else {
                    null
                }

                // The count written before the items sizes the list and drives the loop, so a
                // count of 2 reads two parcelables.
                var filteredConnections = parcel.readInt()
                val connectionState = ArrayList<ConnectionState>(filteredConnections)
                while (filteredConnections > 0) {
                    // Loads ConnectionState through Filter's class loader; a null item throws
                    // here.
                    connectionState += parcel.readParcelable<ConnectionState>(Filter::class.java.classLoader)!!
                    filteredConnections--
                }

                return Filter(
                    isOnlyRegionalTrains,
                    isBikeRequired,
                    isWheelchairRequired,
                    isOnlyTrains,
                    isOnlyDirectConnections,
                    changeTime,
                    connectionState
                )
            }

            override fun newArray(size: Int): Array<Filter?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(isOnlyRegionalTrains.asInt())
        parcel.writeInt(isBikeRequired.asInt())
        parcel.writeInt(isWheelchairRequired.asInt())
        parcel.writeInt(isOnlyTrains.asInt())
        parcel.writeInt(isOnlyDirectConnections.asInt())
        // Writes 1 plus the constant's name when a change time is set, otherwise only 0, matching
        // the check in createFromParcel.
        changeTime?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        // Writes the size first and then each entry, so the reader knows how many parcelables to
        // read.
        parcel.writeInt(filteredConnections.size)
        filteredConnections.forEach {
            parcel.writeParcelable(it, flags)
        }
    }
}
