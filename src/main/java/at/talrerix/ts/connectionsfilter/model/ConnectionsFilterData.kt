/*
 * Parcelable carrier for a filter view model, its filtered connection states and a route flag;
 * @Parcelize generates the parcel code for these three properties.
 */
package at.talrerix.ts.connectionsfilter.model

import android.os.Parcelable

import at.talrerix.ts.model.ConnectionState
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ConnectionsFilterData(
        val connectionFilterDataModelView: ConnectionFilterDataModelView,
        val filteredConnections: List<ConnectionState>,
        val isRoute: Boolean
) : Parcelable
