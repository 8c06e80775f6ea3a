/*
 * Shows a screen for editing connection filters. It reads ConnectionsFilterData from the fragment
 * arguments, seeds a ConnectionsFilterViewModel with a Filter built from it, and renders the view
 * model's filter LiveData into a row of toggle controls and a counter header. Each control's
 * toggle callback sends an update object to the view model, and the new filter comes back through
 * the observer, so the controls show view-model state and keep none of their own. Confirming puts
 * the current filter and a changed flag into the activity result and finishes; cancelling finishes
 * without setting a result. Listeners added in onViewCreated are cleared in onDestroyView.
 */
package at.talrerix.ts.connectionsfilter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import at.ivb.tickets.R
import at.talrerix.ts.connectionsfilter.customControls.ChangeTimeFilterView
import at.talrerix.ts.connectionsfilter.customControls.DefaultItemFilterView
import at.talrerix.ts.connectionsfilter.customControls.ResetRemovedConnectionsFilterView
import at.talrerix.ts.connectionsfilter.model.ConnectionsFilterData
import at.talrerix.ts.connectionsfilter.model.Filter
import at.talrerix.ts.connectionsfilter.model.ReturnData
import at.talrerix.ts.customUi.TopButtonsView
import at.talrerix.ts.model.ChangeTime
import at.talrerix.ts.utils.gone
import at.talrerix.ts.utils.mapToVisibility
import at.talrerix.ts.utils.withArguments
import at.talrerix.ts.utils.HtmlUtils
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.wording.Wording

import java.util.concurrent.atomic.AtomicBoolean

public class ConnectionsFilterFragment : Fragment() {

    // Reset in onViewCreated, so the first filter rendered after the view is created
    // is shown without a transition.
    val didNotRenderFilterYet = AtomicBoolean(true)

    /**
     * The views are assigned in onViewCreated, so reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var topButtonsView: TopButtonsView
    internal lateinit var controlResetRemovedConnections: ResetRemovedConnectionsFilterView
    internal lateinit var controlOnlyRegionalTrains: DefaultItemFilterView
    internal lateinit var controlComfortableChange: ChangeTimeFilterView
    internal lateinit var controlOnlyDirectConnections: DefaultItemFilterView
    internal lateinit var controlOnlyAccessibleVehicles: DefaultItemFilterView
    internal lateinit var controlOnlyVehiclesWithBikeStorage: DefaultItemFilterView
    internal lateinit var controlOnlyTrains: DefaultItemFilterView

    /**
     * Re-reads the arguments bundle on every access without caching. It throws
     * IllegalStateException when the bundle is null, when INPUT_DATA is absent, or when INPUT_DATA
     * holds a type other than ConnectionsFilterData.
     */
    val connectionsFilterData: ConnectionsFilterData
        get() {
            val bundle = arguments
                ?: throw IllegalStateException("Bundle was null")

            val extra = bundle.get("INPUT_DATA")

            if (extra != null) {
                if (extra is ConnectionsFilterData) {
                    return extra
                } else {
                    throw IllegalStateException("Extra INPUT_DATA was available but type was different. " +
                            "Expected: ${ConnectionsFilterData::class.java.simpleName} " +
                            "Actual: ${extra.javaClass.simpleName}")
                }
            } else {
                throw IllegalStateException("Extra INPUT_DATA was missing in bundle.")
            }
        }

    /**
     * The initializer runs on first access, which here is the observer registration in
     * onViewCreated. It runs once per fragment instance, so initFilter is called again for each
     * new instance that gets the view model.
     */
    val viewModel: ConnectionsFilterViewModel by lazy {
        val vm = ViewModelProviders.of(this@ConnectionsFilterFragment)
            .get(ConnectionsFilterViewModel::class.java)
        vm.initFilter(Filter.fromConnectionsFilter(connectionsFilterData))

        vm
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        layoutInflater.inflate(R.layout.fragment_connectionsfilter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val counterLeft: TextView = view.findViewById(R.id.filter_counter_left_text)
        val counterMiddle: TextView = view.findViewById(R.id.filter_counter_middle)
        val counterRight: TextView = view.findViewById(R.id.filter_counter_right_text)
        val revertButton: LinearLayout = view.findViewById(R.id.filter_revert_button)
        controlResetRemovedConnections = view.findViewById(R.id.filter_control_reset_removed_connections)
        controlOnlyRegionalTrains = view.findViewById(R.id.filter_control_only_regional_trains)
        controlComfortableChange = view.findViewById(R.id.filter_control_comfortable_change)
        controlOnlyDirectConnections = view.findViewById(R.id.filter_control_only_direct_connections)
        controlOnlyAccessibleVehicles = view.findViewById(R.id.filter_control_only_accessible_vehicles)
        controlOnlyVehiclesWithBikeStorage = view.findViewById(R.id.filter_control_only_vehicles_with_bike_storage)
        controlOnlyTrains = view.findViewById(R.id.filter_control_only_trains)
        topButtonsView = view.findViewById(R.id.top_buttons)

        // This resets the flag for a view re-created on the same fragment instance, so that view's
        // first filter state also appears without animation.
        didNotRenderFilterYet.set(true)

        // For non-routes, the change-time control is preselected with the ChangeTime whose time
        // equals the input's changeTime; firstOrNull gives null when changeTime is null or nothing
        // matches. Routes hide both the removed-connections reset and the change-time control.
        if(!connectionsFilterData.isRoute) {
            controlComfortableChange.setSelectedValue(
                ChangeTime.values().firstOrNull { time ->
                    connectionsFilterData.connectionFilterDataModelView.connectionsFilter.changeTime?.let { time.time == it } ?: false
                }
            )
        } else {
            controlResetRemovedConnections.gone()
            controlComfortableChange.gone()
        }

        viewModel.filter.observe(viewLifecycleOwner, Observer { filter ->
            if (filter != null) {

                // The revert button, the middle count and the right text follow isActive, while
                // the left text is always updated and keeps its visibility.
                val isInUse = filter.isActive()

                val visibility = isInUse.mapToVisibility()

                val (counterLeftText, counterRightText) = getCounterTextFromFilter(filter)
                revertButton.visibility = visibility
                counterRight.visibility = visibility
                counterMiddle.visibility = visibility

                counterLeft.text = counterLeftText
                counterRight.text = counterRightText
                // The count is wrapped in bold HTML so it stands out between the left and right
                // wording pieces.
                counterMiddle.text = HtmlUtils.fromHtml("<b>${filter.getFilterCount()}</b>")

                // getAndSet returns the previous value. That value is true only for the first
                // emission after onViewCreated, so the transition is skipped then and runs on
                // every later emission.
                val didRenderFilterAlready = didNotRenderFilterYet.getAndSet(false)
                if (!didRenderFilterAlready) {
                    (view as? ViewGroup)?.let {
                        // beginDelayedTransition animates the layout changes caused by the
                        // setSelectedValue calls below, limited to the listed controls.
                        TransitionManager.beginDelayedTransition(
                            it,
                            TransitionSet().addTransition(
                                AutoTransition().addTarget(controlResetRemovedConnections)
                                    .addTarget(controlOnlyRegionalTrains)
                                    .addTarget(controlComfortableChange)
                                    .addTarget(controlOnlyDirectConnections)
                                    .addTarget(controlOnlyAccessibleVehicles)
                                    .addTarget(controlOnlyVehiclesWithBikeStorage)
                                    .addTarget(controlOnlyTrains)
                            )
                        )
                    }
                }

                controlResetRemovedConnections.removedConnections = filter.filteredConnections.size

                controlOnlyRegionalTrains.setSelectedValue(filter.isOnlyRegionalTrains)

                // For routes this control is hidden, but it still receives the filter's value.
                controlComfortableChange.setSelectedValue(filter.changeTime)

                controlOnlyDirectConnections.setSelectedValue(filter.isOnlyDirectConnections)

                controlOnlyAccessibleVehicles.setSelectedValue(filter.isWheelchairRequired)

                controlOnlyVehiclesWithBikeStorage.setSelectedValue(filter.isBikeRequired)

                controlOnlyTrains.setSelectedValue(filter.isOnlyTrains)
            }
        })

        revertButton.setOnClickListener {
            // The reset result reaches the UI through the filter observer above, not directly.
            viewModel.resetFilter()
        }

        topButtonsView.setOnCancelButtonClicked { activity?.finish() }

        topButtonsView.setOnConfirmButtonClicked { onConfirmClicked() }

        // This control uses a property callback, and its update object takes no argument, unlike
        // the other toggles.
        controlResetRemovedConnections.onToggled = { viewModel.updateFilter(ClearFilteredConnections) }

        controlOnlyRegionalTrains.setOnToggled { viewModel.updateFilter(OnlyRegionalTrainsFilterUpdate(it)) }

        controlComfortableChange.setOnToggled { viewModel.updateFilter(ChangeTimeFilterUpdate(it)) }

        controlOnlyDirectConnections.setOnToggled { viewModel.updateFilter(OnlyDirectConnectionsFilterUpdate(it)) }

        controlOnlyAccessibleVehicles.setOnToggled { viewModel.updateFilter(WheelchairRequiredFilterUpdate(it)) }

        controlOnlyVehiclesWithBikeStorage.setOnToggled { viewModel.updateFilter(
            BikeRequiredFilterUpdate(it)) }

        controlOnlyTrains.setOnToggled { viewModel.updateFilter(OnlyTrainsFilterUpdate(it)) }
    }

    /**
     * Clearing the callbacks stops the old controls from holding lambdas that reach the view model
     * after the view is gone; onViewCreated sets them again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        controlResetRemovedConnections.onToggled = null
        controlOnlyRegionalTrains.setOnToggled(null)
        controlComfortableChange.setOnToggled(null)
        controlOnlyDirectConnections.setOnToggled(null)
        controlOnlyAccessibleVehicles.setOnToggled(null)
        controlOnlyVehiclesWithBikeStorage.setOnToggled(null)
        controlOnlyTrains.setOnToggled(null)

        topButtonsView.resetButtons()
    }

    /**
     * When the fragment has no activity, nothing is returned and nothing finishes. Otherwise the
     * result is RESULT_OK with a ReturnData under RETURN_DATA, followed by finish.
     */
    fun onConfirmClicked() {
        val currentFilter = viewModel.getCurrentFilter()
        val didFilterChange = viewModel.didFilterChange()
        activity?.let {
            it.setResult(Activity.RESULT_OK, Intent().putExtra("RETURN_DATA", ReturnData(currentFilter, didFilterChange)))
            it.finish()
        }
    }

    /**
     * Splits the singular or plural wording at its {0} placeholder so the bold count can sit
     * between the two halves. For example, "{0} filters active" becomes left "" and right "
     * filters active". A count of 1 picks the singular wording, and any other nonzero count picks
     * the plural. Zero returns the zero wording with an empty right part.
     */
    fun getCounterTextFromFilter(filter: Filter): Pair<String, String> {
        if (filter.getFilterCount() == 0) {
            return Pair(Wording.getString("#timetable.filter.ownSettings_zero"), "")
        }
        val wording = if (filter.getFilterCount() != 1) {
            Wording.getString("#timetable.filter.ownSettings_many")
        } else {
            Wording.getString("#timetable.filter.ownSettings_one")
        }
        // Without a placeholder, the whole wording becomes the left text and the right text is
        // empty. Any pieces after a second placeholder are dropped.
        val wordingWords = wording.split("{0}")
        val textLeft = if (wordingWords.lastIndex >= 0) wordingWords[0] else ""
        val textRight = if (wordingWords.lastIndex >= 1) wordingWords[1] else ""
        return Pair(textLeft, textRight)
    }

    companion object {
        /**
         * Attaches the input data to a new fragment's arguments through withArguments, which the
         * connectionsFilterData getter later reads back.
         */
        fun newInstance(inputData: ConnectionsFilterData): ConnectionsFilterFragment {
            val fragment = ConnectionsFilterFragment()

            fragment.withArguments(
                PutInputDataArgument(inputData)
            )

            return fragment
        }
    }
}
