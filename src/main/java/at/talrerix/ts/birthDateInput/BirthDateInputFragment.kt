/*
 * Shows a birth date form titled with the remembered own passenger's name and drives it from the
 * ViewModel's passenger state. Confirm passes a validated date to the ViewModel. While that state
 * is loading, the progress bar shows. On success the result goes back through the host activity.
 * On error the progress bar is hidden and the buttons are reset so the user can try again. Cancel
 * finishes the activity without setting a result.
 */
package at.talrerix.ts.birthDateInput

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import at.ivb.tickets.R
import at.talrerix.ts.core.App
import at.talrerix.ts.customUi.TopButtonsView
import at.talrerix.ts.utils.observe
import at.talrerix.ts.utils.visible
import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.views.widget.DateEditView
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.wording.Wording

class BirthDateInputFragment : Fragment() {

    lateinit var viewModel: BirthDateInputViewModel
    lateinit var birthDateView: DateEditView
    lateinit var topButtonsView: TopButtonsView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same instance and its state survive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(BirthDateInputViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_birth_date_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rememberedPassengerManager = App.getContext().rememberedPassengerManager
        val passenger = rememberedPassengerManager.getMe()
        // The title wording gets the first and last name as arguments; with no remembered
        // passenger, both are empty strings.
        view.findViewById<TextView>(R.id.birth_date_name_header)
                .setText(Wording.getString("#dateOfBirthScreen.title", passenger?.getFirstName() ?: "",
                        passenger?.getLastName() ?: ""))
        birthDateView = view.findViewById(R.id.birth_date_date_view)
        val progressBar = view.findViewById<ProgressBar>(R.id.birth_date_progress_bar)
        topButtonsView = view.findViewById(R.id.birth_date_top_buttons)
        topButtonsView.setOnConfirmButtonClicked {
            // The ViewModel is called only when the date view reports valid input.
            if (birthDateView.validateInputAndFocusInvalidView(true)) {
                viewModel.updatePassenger((birthDateView.getDate()))
            }
        }
        topButtonsView.setOnCancelButtonClicked {
            activity?.finish()
        }
        // Observing with viewLifecycleOwner ties the observer to the view, so a recreated view
        // doesn't add a second observer to the same ViewModel.
        viewModel.getPassengerState().observe(viewLifecycleOwner) { wrapper ->
            when (wrapper) {
                is GenericDataWrapper.Loading -> progressBar.visible()
                is GenericDataWrapper.WithData -> finishWithResult()
                is GenericDataWrapper.WithError -> {
                    progressBar.visibility = View.GONE
                    topButtonsView.resetButtons()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        topButtonsView.resetButtons()
    }

    /**
     * The cast yields null when the fragment is detached or hosted by another activity, and then
     * nothing happens.
     */
    fun finishWithResult() {
        (activity as? BirthDateInputActivity)?.finishWithResult()
    }

}
