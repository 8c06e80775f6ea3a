/*
 * Polls the server for the progress of a best-price search, shows that progress, and closes the
 * host activity once the search is complete. Each poll is started by a Handler message with code
 * 342. Every successful response goes into the activity-scoped PollingResponseViewModel, whose
 * observer updates the progress bar and the best-price text. The response then either finishes the
 * search or posts the next poll 2000 ms later. Polling starts in onStart and stops in onStop, on
 * cancel and on most errors; after a stop, the next onStart shows an error report instead of
 * resuming. Errors are reported through the host BestPriceLoadingActivity's showReport.
 */
package at.talrerix.ts.bestprice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import at.ivb.tickets.R
import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException
import at.talrerix.ts.api.core.model.ConnectionsErrorResponse
import at.talrerix.ts.api.core.model.offers.BestPriceStateResponse
import at.talrerix.ts.core.ErrorManager
import at.talrerix.ts.utils.DateUtils
import at.talrerix.ts.utils.TextUtils
import at.talrerix.ts.views.widget.MovingTrainView
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider
import at.talrerix.ts.wording.Wording
import retrofit.RetrofitError
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class BestPriceStateLoadingActivityFragment : Fragment() {

	companion object {
		/**
		 * Creates a new instance of this fragment
		 * @return an instance of BestPriceStateLoadingActivityFragment
		 */
		fun newInstance(bestPriceID: String): BestPriceStateLoadingActivityFragment {
			val sendCopyArgs = Bundle()
			sendCopyArgs.putString(BestPriceLoadingActivity.KEY_BEST_PRICE_ID, bestPriceID)

			val fragment = BestPriceStateLoadingActivityFragment()
			fragment.arguments = sendCopyArgs
			return fragment
		}
	}

	private var movingTrainView: MovingTrainView? = null
	private var besPriceTextView: TextView? = null
	private var bestPriceStateProgressView: ProgressBar? = null
	private var bestPriceID: String? = null
	private var bestPriceStatePollingHandler: Handler? = null
	private var bestPriceStateSubscription: Subscription? = null
	/**
	 * Set in onStop and never cleared, so any later onStart reports the minimized-app error
	 * instead of polling again.
	 */
	private var fragmentStopped: Boolean = false
	/**
	 * Start of the 30-second no-network window; it is set at construction so the window also
	 * covers the time before the first successful poll.
	 */
	private var lastSuccessfulPollTime: Long = 0
	private var bestPriceStateViewModel: PollingResponseViewModel? = null

	init {
		lastSuccessfulPollTime = DateUtils.getNow().millis
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val args = arguments
		bestPriceID = args!!.getString(BestPriceLoadingActivity.KEY_BEST_PRICE_ID)

		// Built without a Looper argument, so it runs on the thread calling onCreate; only code
		// 342 runs a poll, and other codes return false as unhandled.
		bestPriceStatePollingHandler = Handler(Handler.Callback { msg ->
			if (msg.what == 342) {
				pollingBestPriceState()
				return@Callback true
			}
			false
		})
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		val bestPriceLoadingActivity = activity as BestPriceLoadingActivity
		// The ViewModel is scoped to the activity, so this observer and setPolling in
		// pollingBestPriceState share one instance.
		bestPriceStateViewModel = ViewModelProviders.of(bestPriceLoadingActivity).get(PollingResponseViewModel::class.java)
		bestPriceStateViewModel?.polling?.observe(getActivity() as BestPriceLoadingActivity, Observer { bestPriceStateResponse ->
			besPriceTextView?.visibility = View.VISIBLE
			bestPriceStateProgressView?.visibility = View.VISIBLE
			bestPriceStateResponse?.let {
				// Progress is offers calculated out of connections; for example, max 8 and
				// progress 3 fills three eighths of the bar.
				bestPriceStateProgressView?.max = it.numberOfConnections
				bestPriceStateProgressView?.progress = it.numberOfOffersCalculated
				it.bestPrice?.let {
					besPriceTextView?.text = TextUtils.getDoubleInEuroFormat(it)
				}
			}
		})
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.fragment_best_price_loading, container, false)

		movingTrainView = view?.findViewById(R.id.best_price_moving_train_view)
		besPriceTextView = view?.findViewById(R.id.best_price_found)
		bestPriceStateProgressView = view?.findViewById(R.id.best_price_progress_bar)

		// The cancel button and the cancel image both lead to the same cancel path.
		val bestPriceCancel: Button? = view?.findViewById<at.talrerix.ts.views.widget.Button>(R.id.best_price_cancel_button)
		bestPriceCancel?.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				handleBestPriceCanceledAndGoBackToConnections()
			}
		})

		val bestPriceImage = view?.findViewById<ImageView>(R.id.best_price_cancel_image)
		bestPriceImage?.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				handleBestPriceCanceledAndGoBackToConnections()
			}
		})

		return view
	}

	/**
	 * Polling stops before the activity deletes the best price and finishes, so no further poll is
	 * posted for a closed search.
	 */
	internal fun handleBestPriceCanceledAndGoBackToConnections() {
		stopPollingRequest()
		(activity as BestPriceLoadingActivity).cancelBestPriceAndGoBackToConnections()
	}

	/**
	 * Removes any queued poll message and unsubscribes from the in-flight request so its callbacks
	 * no longer run.
	 */
	private fun stopPollingRequest() {
		stopPolling()

		if (bestPriceStateSubscription != null) {
			bestPriceStateSubscription!!.unsubscribe()
		}
	}

	override fun onStart() {
		super.onStart()

		if (fragmentStopped) {
			(activity as BestPriceLoadingActivity).showReport(
					Wording.convertString("#general.error.title"),
					Wording.convertString("#timetable.bestPriceFinder.error.appMinimized"),
					null)

		} else {
			startPolling()
		}
	}

	override fun onResume() {
		super.onResume()
		movingTrainView?.start()
	}

	private fun startPolling() {
		// The first poll waits 2000 ms, the same delay used between polls.
		val message = bestPriceStatePollingHandler?.obtainMessage(342)
		if (message != null) {
			bestPriceStatePollingHandler?.sendMessageDelayed(message, 2000L)
		}
	}

	private fun stopPolling() {
		bestPriceStatePollingHandler?.removeMessages(342)
	}

	private fun pollingBestPriceState() {
		val offersFacade = FacadeRestClientProvider.getInstance().offersFacade

		// The request runs on a new thread and its callbacks run on the main thread, where the
		// view model and Handler are used.
		bestPriceStateSubscription = offersFacade.bestPriceState(bestPriceID)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						Action1<BestPriceStateResponse> { bestPriceStateResponse ->

							lastSuccessfulPollTime = DateUtils.getNow().millis
							bestPriceStateViewModel?.setPolling(bestPriceStateResponse)

							// The search is done only when both counts match and are not both
							// zero; for example, 5 of 5 finishes, while 3 of 5 or 0 of 0 keeps
							// polling.
							if ((bestPriceStateResponse.numberOfConnections == bestPriceStateResponse.numberOfOffersCalculated) &&
									(bestPriceStateResponse.numberOfConnections != 0 || bestPriceStateResponse.numberOfOffersCalculated != 0)) {
								onSearchFinished()
							} else {
								// not finished yet
								val message = bestPriceStatePollingHandler?.obtainMessage(342)
								if (message != null) {
									bestPriceStatePollingHandler?.sendMessageDelayed(message, 2000L)
								}
							}
						},
						// failure
						Action1<Throwable> { exception ->
							when (exception) {
								is RetrofitError -> {
									stopPollingRequest()

									// The error body is parsed as a connections error; if it has
									// an error entry, its code picks the message, otherwise the
									// general error text is shown.
									val error = ErrorManager.parseErrorResponse(exception.response.body, ConnectionsErrorResponse::class.java)
									if (error?.error != null) {
										// connection search
										handleErrorShowing(exception, error.error!!)
									} else {
										// general restclient errors like http error codes
										(activity as BestPriceLoadingActivity).showReport(
												Wording.convertString("#general.error.title"),
												Wording.convertString("#general.error.text"),
												exception)
									}
								}

								else -> {
									// Without network, polling continues until 30 s have passed
									// since the last success. With the last success at 10,000 ms,
									// a failure at 35,000 ms (a 25,000 ms gap) retries, while one
									// at 40,000 ms stops and reports.
									if ((exception as AlreadyHandledException).status == AlreadyHandledException.Status.NO_NETWORK) {
										val millisNow = DateUtils.getNow().millis
										if (millisNow - lastSuccessfulPollTime >= 30 * 1000) {
											// TODO continue polling if internet is back again?
											stopPollingRequest()
											(activity as BestPriceLoadingActivity).showReport(
													Wording.convertString("#general.error.title"),
													Wording.convertString("#timetable.bestPriceFinder.error.noInternet"),
													exception)
										} else {
											// retry polling
											val message = bestPriceStatePollingHandler?.obtainMessage(342)
											// The retry is sent without delay, unlike the 2000 ms
											// wait after a successful but unfinished poll.
											if (message != null) {
												bestPriceStatePollingHandler?.sendMessage(message)
											}
										}
									} else {
										// Any other failure status stops polling and shows the
										// general error text.
										stopPollingRequest()
										(activity as BestPriceLoadingActivity).showReport(
												Wording.convertString("#general.error.title"),
												Wording.convertString("#general.error.text"),
												exception)
									}
								}
							}
						})
	}

	/**
	 * Codes 12013 and 12014 get their own wording texts, and any other code shows the server's
	 * message; every case keeps the server's title.
	 */
	private fun handleErrorShowing(exception: Throwable, error: ConnectionsErrorResponse.Error555) {
		when (error.code) {
			12013 -> {
				(activity as BestPriceLoadingActivity).showReport(
						error.title,
						Wording.getString("#timetable.bestPriceFinder.error.sortingByPriceCurrentlyNotPossible"),
						exception)
			}
			12014 -> {
				(activity as BestPriceLoadingActivity).showReport(
						error.title,
						Wording.getString("#timetable.bestPriceFinder.error.sortingByPriceNotPossible"),
						exception)
			}
			else -> {
				(activity as BestPriceLoadingActivity).showReport(
						error.title,
						error.message,
						exception)
			}
		}
	}

	/**
	 * Returns RESULT_OK together with the best-price id, so the caller learns which search has
	 * finished.
	 */
	private fun onSearchFinished() {
		bestPriceStateSubscription?.unsubscribe()
		val returnIntent = Intent()
		returnIntent.putExtra(BestPriceLoadingActivity.KEY_BEST_PRICE_ID, bestPriceID)
		activity?.setResult(Activity.RESULT_OK, returnIntent)
		activity?.finish()
	}

	override fun onPause() {
		super.onPause()
		movingTrainView?.stop()
	}

	override fun onStop() {
		// Polling stops before the flag is set, so no poll runs while stopped and the next onStart
		// shows the minimized-app report.
		stopPollingRequest()
		fragmentStopped = true
		super.onStop()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
