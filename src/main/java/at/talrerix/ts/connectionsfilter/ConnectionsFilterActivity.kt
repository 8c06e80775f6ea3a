/*
 * Builds the launch Intent that packs a filter model view, the non-null connections and a
 * change-time flag into a single ConnectionsFilterData extra. On creation, the activity unpacks
 * and checks that extra, then hosts ConnectionsFilterFragment with it. The activity must be
 * started through getIntent, because onCreate throws if the extras, the key or the type are wrong.
 * The three-argument overload passes null connections, which end up as an empty list.
 */
package at.talrerix.ts.connectionsfilter

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import at.ivb.tickets.R
import at.talrerix.ts.connectionsfilter.model.ConnectionsFilterData
import at.talrerix.ts.model.ConnectionState
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView

class ConnectionsFilterActivity : AppCompatActivity() {

    companion object {
        private const val INPUT_DATA_BUNDLE_KEY = "INPUT_DATA"

        @JvmStatic
        fun getIntent(context: Context, connectionFilterDataModelView: ConnectionFilterDataModelView,
            unfilteredConnections: List<ConnectionState?>?, hideChangeTime: Boolean
        ): Intent {
            val intent = Intent(context, ConnectionsFilterActivity::class.java)
            // Null entries and a null list are both dropped: [a, null, b] becomes [a, b], and null
            // becomes an empty list, so the packed data never holds nulls.
            val connectionGroups = unfilteredConnections?.filterNotNull() ?: emptyList()
            val inputData = ConnectionsFilterData(connectionFilterDataModelView, connectionGroups, hideChangeTime)
            // The key must match the one PutInputDataArgument writes ("INPUT_DATA"); the data
            // object must be serializable into an Intent extra.
            intent.putExtra(INPUT_DATA_BUNDLE_KEY, inputData)
            return intent
        }

        @JvmStatic
        fun getIntent(
            context: Context,
            connectionFilterDataModelView: ConnectionFilterDataModelView,
            hideChangeTime: Boolean
        ): Intent = getIntent(context, connectionFilterDataModelView, null, hideChangeTime)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connectionsfilter)
        // error throws IllegalStateException, so a launch without the extra crashes instead of
        // showing an empty screen.
        val extras = intent.extras ?: error("Bundle was null")
        val inputData = extras.get(INPUT_DATA_BUNDLE_KEY)
            ?: error("Extra $INPUT_DATA_BUNDLE_KEY was missing in bundle.")
        // Past this check, Kotlin smart-casts inputData to ConnectionsFilterData, which
        // newInstance needs.
        if (inputData !is ConnectionsFilterData) {
            error("Extra $INPUT_DATA_BUNDLE_KEY was available but type was different. " +
                        "Expected: ${ConnectionsFilterData::class.java.simpleName} " +
                        "Actual: ${inputData.javaClass.simpleName}")
        }

        supportFragmentManager.beginTransaction().apply {
            // replace removes any fragment already in the container before adding the new one.
            replace(R.id.fragment_container, ConnectionsFilterFragment.newInstance(inputData))
        }.commit()
    }
}
