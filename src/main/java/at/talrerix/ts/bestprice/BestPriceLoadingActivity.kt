/*
 * Hosts the best-price loading screen. It reads a best-price id from the starting intent and hands
 * it to a BestPriceStateLoadingActivityFragment, which polls for progress and reports the result
 * back to the calling fragment. The fragment's cancel buttons, the back press and the first
 * error-dialog button all end in cancelBestPriceAndGoBackToConnections. That method asks the
 * server to delete the best price, sets RESULT_CANCELED and finishes. The delete request runs on a
 * new thread and only logs its outcome, so the screen closes without waiting for it.
 */
package at.talrerix.ts.bestprice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import at.ivb.tickets.R
import at.talrerix.ts.core.ErrorLoggingManager
import at.talrerix.ts.exception.TsException
import at.talrerix.ts.utils.ErrorHandledActivity
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider
import rx.schedulers.Schedulers

class BestPriceLoadingActivity : ErrorHandledActivity() {

	companion object {
		const val KEY_BEST_PRICE_ID = "KEY_BEST_PRICE_ID"

		/**
		 * Started from a Fragment so the result is delivered to that fragment under requestCode.
		 */
		fun startActivityWithResult(context: Fragment, bestPriceId: String, requestCode: Int) {
			val intent = Intent(context.activity, BestPriceLoadingActivity::class.java)
			intent.putExtra(KEY_BEST_PRICE_ID, bestPriceId)
			context.startActivityForResult(intent, requestCode)
		}
	}

	private lateinit var bestPriceID: String

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_best_price_loading)

		// startDeleteBestPrice reads this lateinit field, so it must be set before any cancel path
		// can run.
		bestPriceID = intent.getStringExtra(KEY_BEST_PRICE_ID).toString()

		val fragmentManager = supportFragmentManager
		val fragmentTransaction = fragmentManager.beginTransaction()
		// The fragment gets the id through its own arguments and does all polling; the activity
		// keeps the id only for deletion.
		val bestPriceLoadingFragment = BestPriceStateLoadingActivityFragment.newInstance(bestPriceID)
		fragmentTransaction.replace(R.id.best_price_loading_fragment_container, bestPriceLoadingFragment)
		fragmentTransaction.commit()
	}

	/**
	 * Returns true after starting the cancel path, which deletes the best price and closes the
	 * screen.
	 */
	override fun onErrorDlgButtonOneClick(exception: TsException): Boolean {
		super.onErrorDlgButtonOneClick(exception)
		cancelBestPriceAndGoBackToConnections()
		return true
	}

	override fun onErrorDlgButtonTwoClick(exception: TsException): Boolean = false

	/**
	 * Internal so the fragment can call it after it has stopped its own polling.
	 */
	internal fun cancelBestPriceAndGoBackToConnections() {
		startDeleteBestPrice()
		setResult(Activity.RESULT_CANCELED)
		finish()
	}

	override fun onBackPressed() {
		val fragment = supportFragmentManager.findFragmentById(R.id.best_price_loading_fragment_container) as BestPriceStateLoadingActivityFragment

		fragment.handleBestPriceCanceledAndGoBackToConnections()
		super.onBackPressed()
	}

	private fun startDeleteBestPrice() {

		val offersFacade = FacadeRestClientProvider.getInstance().offersFacade
		offersFacade.deleteBestPrice(bestPriceID).subscribeOn(Schedulers.newThread())
				.subscribe({
					// success
					ErrorLoggingManager.sendLogsToServer("Successfully deleted best price id", null, null, null, false)
				}, { // error
					error ->
					ErrorLoggingManager.sendLogsToServer("Error while deleting best price", null, null, error, false)
				})
	}
}
