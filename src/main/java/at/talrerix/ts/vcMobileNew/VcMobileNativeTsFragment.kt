/*
 * Shows the image for one order part. It creates a fragment-scoped VcMobileNativeTsViewModel,
 * initializes it with the orderPartId from the arguments, and renders vcImage states. A spinner
 * shows while loading, the bitmap and clock appear on success, and on error a dialog opens whose
 * button navigates back. ClockBus is bound in onStart and unbound in onStop, so the clock binding
 * follows the visible lifetime. The clock's top margin is set to the display width plus 64dp
 * converted to pixels, which places it below a screen-wide square area.
 */
package at.talrerix.ts.vcMobileNew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import at.ivb.tickets.R
import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.rxbus.ClockBus
import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.utils.SystemUtils
import at.talrerix.ts.utils.gone
import at.talrerix.ts.utils.observe
import at.talrerix.ts.utils.visible
import at.talrerix.ts.utils.withArguments
import at.talrerix.ts.vcMobileNew.model.VcMobileData
import at.talrerix.ts.views.TSClock
import at.talrerix.ts.views.TsLoadingSpinner

class VcMobileNativeTsFragment : Fragment() {

    companion object {
        private const val INPUT_DATA = "INPUT_DATA"

        /**
         * The data is stored as a Parcelable under INPUT_DATA; getVcMobileData reads it back with
         * the same key.
         */
        fun newInstance(vcMobileData: VcMobileData): VcMobileNativeTsFragment {
            val fragment = VcMobileNativeTsFragment()
            fragment.withArguments {
                putParcelable(INPUT_DATA, vcMobileData)
            }
            return fragment
        }
    }

    private lateinit var viewModel: VcMobileNativeTsViewModel
    private lateinit var tsClock: TSClock

    /**
     * This uses the same three checks as the activity, applied to the fragment arguments instead
     * of the intent extras.
     */
    private fun getVcMobileData(): VcMobileData {
        val bundle = arguments ?: throw IllegalStateException("Bundle was null")
        val data = bundle.get(INPUT_DATA) ?: throw IllegalStateException("Extra $INPUT_DATA was missing in bundle.")

        (data as? VcMobileData)?.let {
            return it
        }

        throw IllegalStateException("Extra $INPUT_DATA was available but type was different. " +
                "Expected: ${VcMobileData::class.java.simpleName} Actual: ${data::class.java.simpleName}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is scoped to this fragment through ViewModelProviders, so it outlives
        // configuration changes. init is still called with the id on every onCreate.
        val model = ViewModelProviders.of(this).get(VcMobileNativeTsViewModel::class.java)
        model.init(getVcMobileData().orderPartId)
        viewModel = model
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vc_mobile_new, container, false)
    }

    override fun onStart() {
        super.onStart()
        // This must be paired with unbindClock in onStop, or the binding would outlive the visible
        // fragment.
        ClockBus.getInstance().bindClock()
    }

    override fun onStop() {
        super.onStop()
        ClockBus.getInstance().unbindClock()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tsClock = view.findViewById(R.id.clock)
        val imgUserData: ImageView = view.findViewById(R.id.img_user_data)
        val progressBar: TsLoadingSpinner = view.findViewById(R.id.progress_bar)

        // The drawer button and logo both act as back, and the error dialog's button reuses the
        // same listener.
        val backClick = View.OnClickListener { activity?.onBackPressed() }

        view.findViewById<View>(R.id.drawer_button).setOnClickListener(backClick)
        view.findViewById<View>(R.id.oebb_logo).setOnClickListener(backClick)

        (tsClock.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                SystemUtils.getDisplayMetrix().widthPixels + SystemUtils.convertDpToPixel(64F).toInt()

        // The observer is bound to viewLifecycleOwner rather than the fragment, because the view
        // can be recreated while the fragment lives.
        viewModel.vcImage.observe(viewLifecycleOwner) {
            when (it) {
                is GenericDataWrapper.Loading -> {
                    progressBar.visible()
                }
                is GenericDataWrapper.WithData -> {
                    progressBar.gone()
                    imgUserData.setImageBitmap(it.data)
                    // The clock becomes visible only after an image has been shown.
                    tsClock.visible()
                }
                is GenericDataWrapper.WithError -> {
                    progressBar.gone()
                    // The dialog takes its context from the spinner view. Pressing its button
                    // navigates back, which leaves this screen.
                    DialogHelper.ErrorBuilder(progressBar.context).apply {
                        throwable(it.error)
                        buttonClickListener(backClick)
                        buildAndShow()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
