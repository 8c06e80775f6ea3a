/*
 * Lets the user choose one way to receive tickets from an order, and then starts that acquisition
 * through TicketAcquisitionViewModel. onCreate copies order data from SharedDataBus into the view
 * model. onViewCreated binds the views, subscribes to the view model's LiveData, builds one row
 * per acquisition option and refreshes the info area. Tapping a row stores it as the selected
 * method, and the selection observer then collapses the list to that row; the row's back action
 * clears the selection, and the observer rebuilds the full list. The info area's price text starts
 * acquisition, and for the PDF type it first asks for external storage permission.
 */
package at.talrerix.ts.ticketacquisition

import android.Manifest
import android.animation.LayoutTransition
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import at.ivb.tickets.R
import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.core.AppManager
import at.talrerix.ts.rxbus.NavigationBus
import at.talrerix.ts.rxbus.SharedDataBus
import at.talrerix.ts.ticketacquisition.model.AcquisitionMethod
import at.talrerix.ts.utils.BlockingLoadingDialog
import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.utils.EventObserver
import at.talrerix.ts.utils.HtmlUtils
import at.talrerix.ts.utils.LinkifyExtra
import at.talrerix.ts.utils.StringUtils
import at.talrerix.ts.utils.mapToVisibility
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.wording.Wording

class TicketAcquisitionFragment : Fragment() {
    private lateinit var ticketAcquisitionViewModel: TicketAcquisitionViewModel

    private lateinit var acquisitionMethodsView: ViewGroup

    private lateinit var acquisitionInfoView: View
    private lateinit var acquisitionDescription: View
    private lateinit var acquisitionInfoTitle: TextView
    private lateinit var acquisitionInfoMessage: TextView
    private lateinit var acquisitionHint: TextView
    private lateinit var acquisitionInfoPriceText: TextView
    private lateinit var acquisitionInfoIcon: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the values
        // assigned below are stored on that shared instance.
        ticketAcquisitionViewModel = ViewModelProviders.of(this).get(TicketAcquisitionViewModel::class.java)

        arguments?.let {
            // The key defaults to false when absent, and with no arguments at all isReacquisition
            // is left as it was.
            ticketAcquisitionViewModel.isReacquisition = it.getBoolean("GET_TICKET_IN_ANOTHER_FORM", false)
        }


        ticketAcquisitionViewModel.orderOverview = SharedDataBus.getInstance().sharedData.orderOverview

        // Null lists from the shared data become empty lists, so the view model always receives a
        // non-null list.
        ticketAcquisitionViewModel.orderItemsForAcquisition = SharedDataBus.getInstance().sharedData.selectedOrderItemBlock
                ?: emptyList()
        ticketAcquisitionViewModel.orderItemsForReaquisition = SharedDataBus.getInstance().sharedData.revertingOrderItems
                ?: emptyList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_ticket_acquisition, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        acquisitionMethodsView = view.findViewById(R.id.acquisition_methods)

        acquisitionInfoView = view.findViewById(R.id.ticket_acquisition_info)
        acquisitionDescription = view.findViewById(R.id.acquisition_description)
        // The info area starts hidden; updateInfoArea at the end of this method shows it only if a
        // method is already selected.
        acquisitionInfoView.visibility = View.GONE
        acquisitionInfoTitle = view.findViewById(R.id.shopping_cart_info_title)
        acquisitionInfoMessage = view.findViewById(R.id.shopping_cart_info_text)
        acquisitionHint = view.findViewById(R.id.acquisition_hint)
        acquisitionInfoPriceText = view.findViewById(R.id.shopping_cart_info_price_text)
        // The price text doubles as the action button that starts acquisition.
        acquisitionInfoPriceText.setOnClickListener { conversionButtonClicked() }
        acquisitionInfoIcon = view.findViewById(R.id.shopping_cart_info_smiley)


        // Must be assigned before setupSignals, because the isLoading observer calls show or
        // dismiss on this lateinit field.
        pleaseWaitDialog = BlockingLoadingDialog(activity)

        // Observers are registered first, then the rows are built, then the info area is synced
        // with the current selection.
        setupSignals()
        setupAcquisitionMethods()
        updateInfoArea()
    }

    override fun onDestroy() {
        super.onDestroy()
        NavigationBus.getInstance().hideBlockingLoading()
    }


    /**
     * Declared here but assigned in onViewCreated, so it is unusable before the view exists.
     */
    private lateinit var pleaseWaitDialog: BlockingLoadingDialog

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reacts only to this fragment's request code and only when the first result is granted; a
        // denial does nothing and leaves the screen as it is.
        if (requestCode == PERMISSION_REQUEST_EXTERNAL_STORAGE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPdfPermissionGranted()
        }
    }

    fun onPdfPermissionGranted() {
        // Runs acquisition directly, without re-checking the permission or the method type.
        ticketAcquisitionViewModel.doAcquisition()
    }

    fun setupSignals() {
        // The observer ignores the emitted value and re-reads the selection from the view model.
        ticketAcquisitionViewModel.selectedAcquisitionMethod.observe(
                viewLifecycleOwner,
                Observer { selectedAcquisitionMethodChanged() }
        )

        ticketAcquisitionViewModel.isLoading.observe(
                viewLifecycleOwner,
                Observer {
                    // Both null and false dismiss the dialog.
                    if (it == true) pleaseWaitDialog.show()
                    else pleaseWaitDialog.dismiss()
                }
        )

        ticketAcquisitionViewModel.closeScreenSignal.observe(
                viewLifecycleOwner,
                EventObserver<Unit> {
                    (activity as? TicketAcquisitionActivity)?.goBack(ticketAcquisitionViewModel.resultBundle)
                }
        )

        ticketAcquisitionViewModel.error.observe(
                viewLifecycleOwner,
                Observer<GenericDataWrapper.WithError<Any>> { error ->
                    if (error != null &&
                            (activity == null || !activity!!.isFinishing))
                        DialogHelper.ErrorBuilder(activity).apply {
                            throwable(error.error)
                            buildAndShow()
                        }
                }
        )
    }

    fun setupAcquisitionMethods() {
        // Rows are added in the order getAcquisitionOptions returns, and expandAcquisitionMethod
        // depends on child index i matching option i.
        for (method in ticketAcquisitionViewModel.getAcquisitionOptions()) {
            addAcquisitionMethod(method)
        }

        // Visibility comes from the view model's didAcquireDeviceTicket result.
        acquisitionDescription.visibility =
                ticketAcquisitionViewModel.didAcquireDeviceTicket().mapToVisibility()
    }

    fun clearAcquisitionMethods() {
        acquisitionMethodsView.removeAllViews()
    }

    fun addAcquisitionMethod(method: AcquisitionMethod) {

        // Returns without adding a row when the fragment has no activity.
        val activity = activity ?: return

        val inflater = LayoutInflater.from(activity)
        // attachToRoot is false so the parent's layout params apply while addView below does the
        // attaching.
        val methodLayout = inflater.inflate(
                R.layout.postcheckout_ticket_acquisition_method,
                acquisitionMethodsView,
                false
        )


        methodLayout.findViewById<TextView>(R.id.shopping_cart_payment_method_text).text = method.text
        methodLayout.findViewById<TextView>(R.id.shopping_cart_payment_method_title).text = method.title
        methodLayout.findViewById<ImageView>(R.id.acquisition_method_icon).setImageResource(method.icon)

        // The back action stays hidden in the full list and is shown only on the expanded row.
        methodLayout.findViewById<View>(R.id.shopping_cart_payment_method_action).visibility = View.GONE

        methodLayout.setOnClickListener {
            acquisitionMethodSelected(method)
        }




        acquisitionMethodsView.addView(methodLayout)
    }


    fun expandAcquisitionMethod(method: AcquisitionMethod) {
        // Remove every method view except the selected one
        val methods = ticketAcquisitionViewModel.getAcquisitionOptions()
        // Iterates backwards so that removing index i never shifts the lower indexes still to
        // visit. For options A, B and C with B selected: i=2 removes C, i=1 keeps B, i=0 removes
        // A, which leaves B as child 0.
        for (i in methods.size - 1 downTo 0) {
            if (method.id != methods[i].id) {
                acquisitionMethodsView.removeViewAt(i)
            }
        }


        // Show the hint once the collapse animation has finished
        acquisitionMethodsView.layoutTransition.addTransitionListener(object : LayoutTransition.TransitionListener {
            override fun startTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
            }

            override fun endTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
                // The hint is refreshed at the end of each animated change, so it appears after
                // the rows have collapsed.
                updateAcquisitionHint()
            }
        })

        // After the removals, the selected row is the only child and sits at index 0; returns if
        // the container is empty.
        val methodLayout = acquisitionMethodsView.getChildAt(0) ?: return

        val backButton = methodLayout.findViewById<View>(R.id.shopping_cart_payment_method_action)
        backButton.visibility = View.VISIBLE
        backButton.setOnClickListener {
            // Clearing the selection fires the selection observer, which rebuilds every row.
            ticketAcquisitionViewModel.updateSelectedAcquisitionMethod(null)
        }

        val methodHint = methodLayout.findViewById<TextView>(R.id.shopping_cart_payment_method_hint)
        // With a hint, it is linkified in an HTML-aware way and shown; without one, the text is
        // cleared and the view hidden, because rows are reused from inflation.
        if (method.hintText != null) {
            methodHint.text = LinkifyExtra.addLinksHtmlAware(method.hintText)
            methodHint.visibility = View.VISIBLE
        } else {
            methodHint.text = ""
            methodHint.visibility = View.GONE
        }
    }

    fun updateInfoArea() {
        val activity = activity ?: return
        // With no selection the info area is hidden; otherwise it is filled from currentInfoState.
        if (ticketAcquisitionViewModel.selectedAcquisitionMethod.value == null) {
            acquisitionInfoView.visibility = View.GONE
        } else {
            acquisitionInfoView.visibility = View.VISIBLE

            val state = ticketAcquisitionViewModel.currentInfoState

            acquisitionInfoTitle.text = state?.title
            acquisitionInfoMessage.text = state?.text
            acquisitionInfoPriceText.text = state?.buttonText

            // When currentInfoState is null, the texts above become null and the colours and icon
            // keep their earlier values.
            if (state != null) {
                acquisitionInfoPriceText.setBackgroundColor(ContextCompat.getColor(activity, state.priceBgColor))
                acquisitionInfoTitle.setTextColor(ContextCompat.getColor(activity, state.titleColor))
                acquisitionInfoIcon.setImageResource(state.icon)

            }
        }

    }


    fun updateAcquisitionHint() {
        // The hint wording is chosen by the selected method's type, and each wording string is
        // turned into an HTML list. No selection or any other type clears the hint to an empty
        // string.
        acquisitionHint.text = when (ticketAcquisitionViewModel.selectedAcquisitionMethod.value?.type) {
            ExpandableMethodData.PDF ->
                HtmlUtils.fromHtml(
                        StringUtils.mapHtmlUnorderedList(
                                Wording.getString("#postcheckout.acquisition.pdf.acquired.content.hint")
                        )
                )

            ExpandableMethodData.DEP_CODE ->
                HtmlUtils.fromHtml(
                        StringUtils.mapHtmlUnorderedList(
                                Wording.getString("#postcheckout.acquisition.depcode.acquired.content.hint")
                        )
                )

            ExpandableMethodData.MOBILE ->
                HtmlUtils.fromHtml(
                        StringUtils.mapHtmlUnorderedList(
                                Wording.getString("#postcheckout.acquisition.acquired.infoId")
                        )
                )


            else -> ""
        }

    }

    fun acquisitionMethodSelected(method: AcquisitionMethod) {
        // Taps are ignored while a method is selected, so only a tap on the full list changes the
        // selection.
        if (ticketAcquisitionViewModel.selectedAcquisitionMethod.value == null) {
            ticketAcquisitionViewModel.updateSelectedAcquisitionMethod(method)
        }
    }

    fun selectedAcquisitionMethodChanged() {
        // Runs on every selection change, so the info area always matches the current selection.
        updateInfoArea()

        val selectedMethod = ticketAcquisitionViewModel.selectedAcquisitionMethod.value
        if (selectedMethod != null) {
            expandAcquisitionMethod(selectedMethod)
        } else {
            // With the selection null, this clears the hint, and the list is then rebuilt from
            // scratch.
            updateAcquisitionHint()
            clearAcquisitionMethods()
            setupAcquisitionMethods()
        }
    }

    fun conversionButtonClicked() {
        when (ticketAcquisitionViewModel.selectedAcquisitionMethod.value?.type) {
            // PDF acquisition needs write permission first; when it is missing, acquisition
            // resumes in onRequestPermissionsResult once the user grants it.
            ExpandableMethodData.PDF -> if (isExternalStorageGranted()) {
                ticketAcquisitionViewModel.doAcquisition()
            } else {
                askForExternalStoragePermission()
            }
            else ->  ticketAcquisitionViewModel.doAcquisition()

        }
    }


    /**
     * Checks against AppManager's activity context rather than this fragment's own context.
     */
    fun isExternalStorageGranted(): Boolean =
            ContextCompat.checkSelfPermission(AppManager.getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED


    fun askForExternalStoragePermission() {
        // Uses the fragment's requestPermissions so the result is delivered to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_REQUEST_EXTERNAL_STORAGE)
    }

    companion object {
        /**
         * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
         */
        private const val PERMISSION_REQUEST_EXTERNAL_STORAGE = 0x08
    }

}
