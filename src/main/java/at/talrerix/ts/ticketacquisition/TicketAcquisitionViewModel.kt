/*
 * Drives a ticket-acquisition screen: it builds the selectable acquisition options from order
 * data, tracks the chosen method together with a matching conversion-bar model, and runs the
 * chosen acquisition or reacquisition through the orders facade. Callers set orderOverview, the
 * two item lists and isReacquisition before asking for options or calling doAcquisition, and must
 * select a method first. Network results come back through LiveData: isLoading is raised around
 * requests, error receives each failure, and closeScreenSignal fires on success. resultBundle
 * carries flags for the caller after a fully successful reacquisition. Failed PDF or device-ticket
 * downloads also trigger an infocard validity check for the affected order parts.
 */
package at.talrerix.ts.ticketacquisition

import android.os.Bundle
import android.text.SpannableString
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.GenericDataWrapper.WithError
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo.AcquisitionType
import at.talrerix.ts.api.core.model.postcheckout.OrderItem
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview
import at.talrerix.ts.api.core.model.postcheckout.RevertTicketsResponse
import at.talrerix.ts.infocards.InfocardDatabaseManager
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader
import at.talrerix.ts.model.DeviceTicketDbManager
import at.talrerix.ts.model.postcheckout.OrderItemHelper
import at.talrerix.ts.ticketacquisition.model.AcquisitionMethod
import at.talrerix.ts.ticketacquisition.model.ConversionBarModel
import at.talrerix.ts.utils.Event
import at.talrerix.ts.utils.SystemUtils
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData
import at.talrerix.ts.viewmodel.shoppingcart.InfoFooterData
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider
import at.talrerix.ts.wording.Wording

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TicketAcquisitionViewModel : ViewModel() {

    /* OUTPUTS */
    private val _error: MutableLiveData<WithError<Any>> = MutableLiveData()
    /**
     * Receives a value from every failure path here: revert, PDF, device-ticket, departure-code
     * and infocard-check errors.
     */
    val error: LiveData<WithError<Any>> get() = _error

    /* OUTPUTS */
    private val _selectedAcquisitionMethod: MutableLiveData<AcquisitionMethod> = MutableLiveData()
    val selectedAcquisitionMethod: LiveData<AcquisitionMethod> get() = _selectedAcquisitionMethod

    /**
     * The conversion-bar state is computed before the method is published, so observers reacting
     * to selectedAcquisitionMethod already find currentInfoState matching it. A null or unmapped
     * method leaves currentInfoState at its previous value.
     */
    fun updateSelectedAcquisitionMethod(method: AcquisitionMethod?) {
        updateInfoStateFromAcquisitionMethod(method)
        _selectedAcquisitionMethod.value = method
    }

    private val _closeScreenSignal: MutableLiveData<Event<Unit>> = MutableLiveData()
    /**
     * Emitted only by closeScreen, wrapped in Event so each close is delivered as a new value.
     */
    val closeScreenSignal: LiveData<Event<Unit>> get() = _closeScreenSignal

    private val _isLoading: MutableLiveData<Boolean> = MutableLiveData()
    val isLoading: LiveData<Boolean> get() = _isLoading

    /**
     * Replaced with a fresh bundle only when a reacquisition reports no failed parts; otherwise it
     * keeps whatever the caller assigned.
     */
    var resultBundle: Bundle = Bundle()

    /**
     * Written only by updateInfoStateFromAcquisitionMethod, and only when that call builds a
     * model.
     */
    var currentInfoState: ConversionBarModel? = null
        private set

    var orderOverview: PostPaymentOverview? = null
    /**
     * Ids of these items are used by the PDF, device-ticket and departure-code paths of a first
     * acquisition.
     */
    var orderItemsForAcquisition = listOf<OrderItem>()
    /**
     * Used by reacquireTicket, by the OTHER_DEVICE singular/plural choice and by
     * getOptionsForAcquisitionChange, which reads its first element.
     */
    var orderItemsForReaquisition = listOf<OrderItem>()

    /**
     * Switches both the option list and the action run by doAcquisition.
     */
    var isReacquisition = false

    fun getAcquisitionOptions(): List<AcquisitionMethod> {
        if (isReacquisition) {
            return getOptionsForAcquisitionChange()
        }

        return getOptionsForFirstAcquisition()
    }

    /**
     * Reads the type from selectedAcquisitionMethod, so a method must have been selected; with
     * none, reacquireTicket returns at once and acquireTicket only logs.
     */
    fun doAcquisition() {
        if (isReacquisition) {
            reacquireTicket(selectedAcquisitionMethod.value?.type)
        } else {
            acquireTicket()
        }
    }

    /**
     * Runs the selected typ of acquisition for the [orderItemsForAcquisition]
     */
    fun acquireTicket() {
        // OTHER_DEVICE and an unset selection both reach the else branch: nothing is requested and
        // no loading or error is shown.
        when (selectedAcquisitionMethod.value?.type) {
            ExpandableMethodData.PDF -> {
                downloadPdfTicket()
            }

            ExpandableMethodData.MOBILE -> {
                downloadDeviceTickets(orderItemsForAcquisition.map { it.id })
            }

            ExpandableMethodData.DEP_CODE -> {
                acquireDepartureCode()
            }

            else -> {
                Log.e("error", "unknown acquisition method in acquireTicket")
            }
        }
    }

    /**
     * Reverts the current acquisition of [orderItemsForReaquisition] to the given [method]
     */
    fun reacquireTicket(method: ExpandableMethodData?) {
        // Both guards return before showLoading, so a null method or an empty list leaves the UI
        // untouched.
        if (method == null) return
        if (orderItemsForReaquisition.isEmpty()) return
        // The setup object is built first but invoked only after the loading indicator is shown;
        // the order-part ids and revert type are then derived from the same list and method.
        val setup = UpdateOrderItemsAcquisitionType(orderItemsForReaquisition, method)
        showLoading()
        setup()
        val orderPartIds = OrderItemIds(orderItemsForReaquisition)()
        val type = RevertTicketsAcquisitionType(method)()

        // Only the first failed order part with an error is reported
        val reacquisitionFailed: (List<RevertTicketsResponse.ReverseAcquisitionResponse_FailedOrderParts>) -> Unit =
            { parts ->
                parts
                    .filter { it.error != null }
                    .firstOrNull()
                    ?.let {
                        // Parts without an error are skipped; if none carries one, no error is
                        // posted even though loading was already hidden.
                        _error.value = GenericDataWrapper.WithError<Any>(Throwable(it.error.message))
                    }
            }

        FacadeRestClientProvider.getInstance()
            .ordersFacade
            .revertTickets(orderPartIds, type)
            .subscribe(
                { response ->
                    if (response.reversedOrderParts.isNotEmpty()) {
                        // For MOBILE the reversed parts are fetched as device tickets, and that
                        // download closes the screen; for other methods their locally stored
                        // device tickets are deleted.
                        if (method == ExpandableMethodData.MOBILE) {
                            downloadDeviceTickets(response.reversedOrderParts.map { it.id })
                        } else {
                            response.reversedOrderParts.forEach { part ->
                                DeviceTicketDbManager.deleteDeviceTicket(part.id)
                            }
                        }
                    }

                    // Infocards are reloaded after every revert response, whether or not parts
                    // failed.
                    AllInfocardsFromApiLoader.loadTicketinfocardsFromApi(true)

                    // With no failed parts, resultBundle is replaced and flagged. For MOBILE the
                    // screen is left open here and closed by downloadDeviceTickets once every
                    // reversed part has arrived.
                    if (response.failedOrderParts.isEmpty()) {
                        resultBundle = Bundle()
                        resultBundle.putBoolean("TAG_NO_NEED_TO_REFRESH", true)
                        if (method != ExpandableMethodData.MOBILE) {
                            resultBundle.putBoolean("KEY_TICKET_IS_ALREADY_ACQUIRED", true)
                            closeScreen()
                        }
                    } else {
                        hideLoading()
                        reacquisitionFailed(response.failedOrderParts)
                    }
                },
                {
                    // The error path also reloads infocards before hiding loading and posting the
                    // throwable.
                    it.printStackTrace()
                    AllInfocardsFromApiLoader.loadTicketinfocardsFromApi(true)
                    hideLoading()
                    _error.value = WithError(it)
                }
            )
    }

    /**
     * Downloads tickets as PDF
     */
    fun downloadPdfTicket() {
        downloadPdfTicket(orderItemsForAcquisition.map { it.id })
    }

    /**
     * Downloads the tickets of [list] as PDF
     */
    fun downloadPdfTicket(list: List<String>) {
        val orderIds = list.toTypedArray()
        val orderOverview = this.orderOverview

        // Requires at least one id and a loaded orderOverview; otherwise no request is made and
        // loading is never shown. The order's email is passed along with the ids.
        if (orderIds.isNotEmpty() && orderOverview != null) {
            showLoading()
            val facade = FacadeRestClientProvider.getInstance().ordersFacade

            facade.createPdf(orderOverview.email, *orderIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        closeScreen()
                    }, {
                        hideLoading()
                        // On failure every requested id is sent to the infocard validity check,
                        // not only one.
                        checkOrderStatusAndRemoveInfoCards(orderIds)

                        _error.value = WithError(it)
                    })
        }
    }

    /**
     * Downloads [orderPartIds]
     */
    fun downloadDeviceTickets(orderPartIds: List<String>) {
        showLoading()
        // Each part is requested separately, and the counter rises on each success. The screen
        // closes only when it reaches orderPartIds.size. Example: three parts where two succeed
        // and one fails give a count of 2, so the screen stays open and the error is posted.
        var ticketsDownloaded = 0

        orderPartIds.forEach { orderPartId ->
            FacadeRestClientProvider.getInstance()
                .ordersFacade
                .getDeviceTicketAndInfocards(
                    orderPartId,
                    SystemUtils.getDeviceUniqueIdentifier(),
                    SystemUtils.getDeviceType(),
                    SystemUtils.getDisplayMetrix().widthPixels
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { tickets ->
                        ++ticketsDownloaded
                        // A response with no tickets is not saved but still counts toward the
                        // total.
                        if (tickets.tickets.isNotEmpty()) {
                            DeviceTicketDbManager.saveDeviceTickets(
                                tickets.tickets,
                                orderPartId
                            )
                        }

                        tickets.infocard?.let { infocard ->
                            InfocardDatabaseManager.saveTicketInfocard(infocard)
                        }

                        /* Close this Activity if all tickets have been downloaded */
                        if (ticketsDownloaded == orderPartIds.size) {
                            closeScreen()
                        }
                    }, {
                        hideLoading()
                        // Only the part whose request failed is checked for infocard removal.
                        checkOrderStatusAndRemoveInfoCards(arrayOf(orderPartId))

                        _error.value = WithError(it)
                    }
                )
        }
    }

    fun acquireDepartureCode() {
        // Loading is shown before the guard. The request is subscribed on the io scheduler and
        // observed on the main thread.
        showLoading()
        val orderOverview = this.orderOverview
        val orderIds = orderItemsForAcquisition.map { it.id }.toTypedArray()

        if (orderIds.isNotEmpty() && orderOverview != null) {
            val facade = FacadeRestClientProvider.getInstance().ordersFacade

            facade.createDepCode(orderOverview.email, *orderIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { _ ->
                        closeScreen()
                    }, {
                        hideLoading()
                        _error.value = WithError(it)
                    })
        }
    }

//
// Conversion bar logic
//

    /**
     * Updates the icon, button labels, title and text for the [at.talrerix.ts.ticketacquisition.model.ConversionBarModel]
     * depending on the current selected acquisition method
     */
    fun updateInfoStateFromAcquisitionMethod(method: AcquisitionMethod?) {
        // Maps the method type to a base footer model. For OTHER_DEVICE the wording depends on the
        // reacquisition count: two items pick ACQUIRE_TICKETS_OTHER_DEVICE, one picks the singular
        // variant.
        var infoState: ConversionBarModel? = when (method?.type) {
            ExpandableMethodData.PDF -> {
                ConversionBarModel(InfoFooterData.ACQUIRE_PDF_TICKET)
            }

            ExpandableMethodData.DEP_CODE -> {
                ConversionBarModel(InfoFooterData.ACQUIRE_DEPCODE)
            }

            ExpandableMethodData.MOBILE -> {
                ConversionBarModel(InfoFooterData.ACQUIRE_DEVICE_TICKET)
            }

            ExpandableMethodData.OTHER_DEVICE -> {
                if (orderItemsForReaquisition.size > 1) {
                    ConversionBarModel(InfoFooterData.ACQUIRE_TICKETS_OTHER_DEVICE)
                } else {
                    ConversionBarModel(InfoFooterData.ACQUIRE_TICKET_OTHER_DEVICE)
                }
            }

            else -> {
                null
            }
        }

        infoState?.let {
            val footer = method?.footer

            if (footer != null) {
                val button = footer.button
                val title = footer.title
                val subtext = footer.subtext

                // The method's footer texts replace the defaults only when button, title and
                // subtext all have values; if any is missing, the base model is kept unchanged.
                if (button?.value != null && title?.value != null && subtext?.value != null) {
                    infoState = it.copy(
                        title = title.value,
                        text = SpannableString(subtext.value),
                        buttonText = SpannableString(button.value)
                    )
                }
            }

            currentInfoState = infoState
        }
    }

    //
    // Remove Infocard if needed
    //

    /**
     * Checks if we have to remove an Infocard for the given order parts
     * @param orderPartIds contains the orderPartIds to check
     */
    fun checkOrderStatusAndRemoveInfoCards(orderPartIds: Array<String>) {
        // Ids are sent as one comma-joined string, e.g. ["a","b"] becomes "a,b". Success is
        // handled by an InfocardSyncResponseConsumer built with the same ids; failure hides
        // loading and posts an error that replaces any error the caller already set.
        FacadeRestClientProvider.getInstance()
            .infoCardFacade
            .checkValidity(orderPartIds.joinToString(","))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                InfocardSyncResponseConsumer(orderPartIds),
                {
                    hideLoading()
                    _error.value = WithError(it)
                }
            )
    }

    //
    // Acquisition methods
    //

    /**
     * Creates list of acquisition options for first time ticket acquisition
     */
    fun getOptionsForFirstAcquisition(): List<AcquisitionMethod> {
        // Uses only the first block accepted by NotYetAcquiredBlockFilter. An empty list is
        // returned when there is no overview, no such block, or the block has no methods.
        val orderBlock = orderOverview
            ?.orderBlocks
            ?.firstOrNull { NotYetAcquiredBlockFilter.invoke(it) }

        val order = orderBlock?.acquisitionMethods

        if (order != null) {
            return order
                .map { type ->
                    val methodData = ExpandableMethodData.getExpandableMethodData(type)

                    val defaultAcquisitionMethod = AcquisitionMethod(
                        type = methodData
                    )

                    val acquisitionTextList =
                        orderBlock?.acquisitionInfo?.acquisitionText?.acquisitionMethods

                    // Texts are matched by comparing the text entry's type string with the method
                    // enum name.
                    val header = acquisitionTextList?.firstOrNull { header ->
                        header.type == defaultAcquisitionMethod.type.name
                    }

                    defaultAcquisitionMethod.withAcquisitionText(header)
                }
        }

        return listOf()
    }

    /**
     * Tells if one of orderOverview.orderBlocks.acquisitionInfo.type equals
     * to [AcquisitionType.MOBILE]
     */
    fun didAcquireDeviceTicket(): Boolean {
        // False when orderOverview is null or no block's acquisition type is MOBILE.
        return orderOverview
            ?.orderBlocks
            ?.any { it.acquisitionInfo.type == AcquisitionType.MOBILE } ?: false
    }

    /**
     * Creates list of acquisition options for ticket reacquisition
     */
    fun getOptionsForAcquisitionChange(): List<AcquisitionMethod> {
        // Needs a non-empty list, because only the first item's acquisition info decides the
        // options for all items.
        val firstItemAcquisitionInfo = orderItemsForReaquisition[0].acquisitionInfo

        // The current type is normalised: SF_AND_MOBILE counts as MOBILE and SPECIAL_FORMAT as
        // NONE. A null type yields no options.
        val acquisitionType: AcquisitionType? = when (firstItemAcquisitionInfo?.type) {
            AcquisitionType.SF_AND_MOBILE -> AcquisitionType.MOBILE
            AcquisitionType.SPECIAL_FORMAT -> AcquisitionType.NONE
            else -> firstItemAcquisitionInfo?.type
        }

        if (acquisitionType == null) {
            return emptyList()
        }

        // The first item's reversible methods, with both special-format types removed.
        val reacquisitionCombinedTypes = OrderItemHelper
            .getReversibleAcquisitionMethods(orderItemsForReaquisition[0])
            .filterNot {
                it == AcquisitionType.SPECIAL_FORMAT.name || it == AcquisitionType.SF_AND_MOBILE.name
            }

        return reacquisitionCombinedTypes.map { type ->

            val methodData: ExpandableMethodData =
                if (type == acquisitionType.name && type == ExpandableMethodData.MOBILE.name) {
                    ExpandableMethodData.OTHER_DEVICE
                } else {
                    ExpandableMethodData.getExpandableMethodData(type)
                }

            val defaultAcquisitionMethod = AcquisitionMethod(
                type = methodData
            )

            // Texts are looked up by the mapped type's name, so OTHER_DEVICE searches for an
            // OTHER_DEVICE entry rather than a MOBILE one.
            val tickets = orderItemsForReaquisition[0].acquisitionInfo?.acquisitionText?.acquisitionMethods
            val header = tickets?.find {
                it.type == defaultAcquisitionMethod.type.name
            }

            defaultAcquisitionMethod.withAcquisitionText(header)
        }
    }

    /**
     * Title and text are replaced on a copy only when both have values. When no copy is made,
     * footer and hintText are written onto the receiver itself.
     */
    fun AcquisitionMethod.withAcquisitionText(
        method: AcquisitionInfo.AcquisitionText.AcquisitionMethod?,
    ): AcquisitionMethod {
        var acquisitionMethod = this

        val methodHeader = method

        if (methodHeader != null) {
            val title = methodHeader.title
            val subtext = methodHeader.subtext

            if (title?.value != null && subtext?.value != null) {
                acquisitionMethod = acquisitionMethod.copy(
                    title = title.value,
                    text = subtext.value
                )
            }
        }

        // Always overwritten: the first footer, or null when there is no header or no footers.
        acquisitionMethod.footer = methodHeader
            ?.footer
            ?.firstOrNull()

        // Non-null details are each formatted by HtmlBulletLine and joined with no separator, then
        // prefixed with a bold wording title and a line break. The result is an empty string when
        // there is no header, no details, or the join is empty.
        acquisitionMethod.hintText = methodHeader
            ?.details
            ?.filterNotNull()
            ?.joinToString("", transform = HtmlBulletLine)
            ?.takeIf { !it.isNullOrEmpty() }
            ?.let {
                "<b>${Wording.getString("postcheckout.acquisition.pdf.acquired.content.infoBubble.title")}</b>" +
                        "<br/>$it"
            }
            ?: ""

        return acquisitionMethod
    }


    //
    // UI helpers (show/hide loading)
    //

    /**
     * Hides the loading indicator and signals that this screen should be closed
     */
    fun closeScreen() {
        // Loading is cleared before the close event, so the indicator is off when observers react.
        hideLoading()
        _closeScreenSignal.value = Event(Unit)
    }

    fun showLoading() {
        _isLoading.value = true
    }

    fun hideLoading() {
        _isLoading.value = false
    }

}
