/*
 * Collects a delivery address and submits it as part of a pending shopping-cart request. Launchers
 * put the request in the intent as a parcelable and the address as Gson JSON. onCreate reads both
 * back and either creates the input fragment or recovers it after recreation. Confirming validates
 * the fragment, writes the updated address into the request and submits it through
 * AddressInputViewModel, watching its LiveData of GenericDataWrapper. Success finishes with
 * RESULT_OK. A RetrofitError leads to passenger validation, installment handling or an error
 * report, and results from activities started here are passed on to the caller.
 */
package at.talrerix.ts.addressInput

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import at.ivb.tickets.R
import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.internal.json.GsonHelper
import at.talrerix.ts.api.core.model.deliveryAddress.DeliveryAddress
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartErrorResponse
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartRequest
import at.talrerix.ts.core.Composition
import at.talrerix.ts.core.ErrorManager
import at.talrerix.ts.customUi.TopButtonsView
import at.talrerix.ts.model.shoppingcart.ShoppingCartRequestParcelable
import at.talrerix.ts.passenger.validation.PassengerValidationActivity
import at.talrerix.ts.shoppingcart.ShoppingCartErrorHandler
import at.talrerix.ts.utils.ErrorHandledActivity
import at.talrerix.ts.wording.Wording

import java.io.IOException

import retrofit.RetrofitError

class AddressInputActivity : ErrorHandledActivity()
{

	companion object {
		const val EXTRA_ADDRESS_INPUT_SHOPPING_CART_REQUEST = "EXTRA_ADDRESS_INPUT_SHOPPING_CART_REQUEST"
		const val EXTRA_ADDRESS_INPUT_DELIVERY_ADDRESS = "EXTRA_ADDRESS_INPUT_DELIVERY_ADDRESS"

		/**
		 * The request extra is optional and left out when null, so the screen then only validates
		 * on confirm and submits nothing.
		 */
		fun startActivityWithResult(activity: Activity, shoppingCartRequest: ShoppingCartRequest?, deliveryAddress: DeliveryAddress, requestCode: Int) {
			val intent = Intent(activity, AddressInputActivity::class.java)
			if (shoppingCartRequest != null) {
				intent.putExtra(AddressInputActivity.EXTRA_ADDRESS_INPUT_SHOPPING_CART_REQUEST, ShoppingCartRequestParcelable(shoppingCartRequest))
			}
			intent.putExtra(AddressInputActivity.EXTRA_ADDRESS_INPUT_DELIVERY_ADDRESS, GsonHelper.getGson().toJson(deliveryAddress))
			activity.startActivityForResult(intent, requestCode)
		}

		/**
		 * Same as the activity variant, but started from the fragment, so the result reaches that
		 * fragment's onActivityResult.
		 */
		fun startActivityWithResult(fragment: Fragment, shoppingCartRequest: ShoppingCartRequest?, deliveryAddress: DeliveryAddress, requestCode: Int) {
			val intent = Intent(fragment.activity, AddressInputActivity::class.java)
			if (shoppingCartRequest != null) {
				intent.putExtra(AddressInputActivity.EXTRA_ADDRESS_INPUT_SHOPPING_CART_REQUEST, ShoppingCartRequestParcelable(shoppingCartRequest))
			}
			intent.putExtra(AddressInputActivity.EXTRA_ADDRESS_INPUT_DELIVERY_ADDRESS, GsonHelper.getGson().toJson(deliveryAddress))
			fragment.startActivityForResult(intent, requestCode)
		}
	}

	/**
	 * Stays null when the launcher passed no request, which turns confirm into validation only.
	 */
	var shoppingCartRequest: ShoppingCartRequest? = null
	/**
	 * Nullable because, after recreation, it comes from a safe-cast lookup in the fragment
	 * manager.
	 */
	var fragment: AddressInputActivityFragment? = null
	lateinit var topButtonsView: TopButtonsView

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_address_input)

		val requestParcelable = intent.getParcelableExtra<ShoppingCartRequestParcelable>(AddressInputActivity.EXTRA_ADDRESS_INPUT_SHOPPING_CART_REQUEST)
		shoppingCartRequest = requestParcelable?.shoppingCartRequest

		val jsonAddress = intent.getStringExtra(AddressInputActivity.EXTRA_ADDRESS_INPUT_DELIVERY_ADDRESS)
		// A new fragment is built only on first creation. After recreation a replace would swap
		// the restored fragment and its typed input for a fresh one built from the original JSON.
		if (savedInstanceState == null) {
			fragment = AddressInputActivityFragment.newInstance(jsonAddress)
			val tx: FragmentTransaction = getSupportFragmentManager().beginTransaction()
			tx.replace(R.id.activity_address_input_fragment_container, fragment!!)
			tx.commit()
		} else {
			fragment = getSupportFragmentManager().findFragmentById(R.id.activity_address_input_fragment_container) as? AddressInputActivityFragment
		}

		topButtonsView = findViewById<TopButtonsView>(R.id.top_buttons)
		topButtonsView.setOnCancelButtonClicked {
			finish()
		}
		topButtonsView.setOnConfirmButtonClicked {
			onAddressInputConfirmButtonClicked()
		}
	}

	public override fun onDestroy() {
		super.onDestroy()
		topButtonsView.resetButtons()
	}

	fun onAddressInputConfirmButtonClicked() {
		// A missing fragment gives null, which counts as invalid input below.
		val inputChecked = fragment?.validateInputAndFocusInvalidsView()

		if (inputChecked != null && inputChecked) {
			shoppingCartRequest?.let { request ->
				request.selection?.deliveryAddress = fragment?.getUpdatedDeliveryAddress()

				// The dialog cannot be cancelled, so the user waits for the request. Both the data
				// branch and the error branch dismiss it, while Loading falls into the empty else
				// and leaves it showing.
				val progressDialog = ProgressDialog(this)
				progressDialog.setMessage(Wording.convertString("#general.progressDialog.pleaseWait.text"))
				progressDialog.setCancelable(false)
				progressDialog.show()

				// ViewModelProviders.of(this) gives the same ViewModel instance to this activity
				// across configuration changes.
				val model = ViewModelProviders.of(this).get(AddressInputViewModel::class.java)
				model.addShoppingCardItemLiveData(request).observe(this,
				  Observer { response ->
					when (response) {
						is GenericDataWrapper.WithData -> {
							if (progressDialog.isShowing) {
								progressDialog.dismiss()
							}
							setResult(Activity.RESULT_OK)
							finish()
						}
						is GenericDataWrapper.WithError -> {
							if (progressDialog.isShowing) {
								progressDialog.dismiss()
							}
							handleShoppingCartError(response.error)
						}
						else -> {}
					}
                  }
                )
            }
        }
    }

    /**
     * Only a RetrofitError gets a reaction. Null or any other throwable passes through without
     * effect.
     */
    fun handleShoppingCartError(service: Throwable?) {
		if (service != null && service is RetrofitError) {
          try {
            // A non-null result means required passenger attributes are missing. Validation is
            // then started with request code 7642, whose result onActivityResult handles.
            val missingPassengerInformation = ShoppingCartErrorHandler.checkIfCustomAttributeRequired(service)
            if (missingPassengerInformation != null) {
              PassengerValidationActivity.startForResult(this, 7642, missingPassengerInformation, shoppingCartRequest)
            } else if (ShoppingCartErrorHandler.handleInstallmentsPaymentMissing(this, service, shoppingCartRequest)) {
            } else {
              // The generic text is replaced only when the response body parses to a
              // ShoppingCartErrorResponse with a non-empty message.
              var errorMessage = Wording.convertString("#general.error.text")

              if (service.getResponse() != null) {
                val body = service.getResponse().getBody()
                val errorResponse = ErrorManager.parseErrorResponse(body, ShoppingCartErrorResponse::class.java)
                if (errorResponse != null && errorResponse.getError() != null && !errorResponse.getError()!!.getMessage().isNullOrEmpty()) {
                  errorMessage = errorResponse.getError()!!.getMessage()
                }
              }
              showReport(Wording.convertString("#general.error.title"), errorMessage, service)
            }
          } catch (ignore: IOException) {
            // If any step in the try throws an IOException, the generic title and text are shown
            // with that exception attached.
            showReport(Wording.convertString("#general.error.title"), Wording.convertString("#general.error.text"), ignore)
          }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == 7642) {//request code used when starting PassengerValidationActivity
          // Passes passenger validation's result code and data straight back to this screen's
          // caller. Any other result code keeps this screen open.
          if (resultCode == Activity.RESULT_OK || resultCode == 1) {
            setResult(resultCode, data)
            finish()
          }
        } else if(requestCode == 7644 && resultCode == Activity.RESULT_OK){
        	// For request code 7644 only RESULT_OK closes this screen, and no data is forwarded.
        	setResult(resultCode)
        	finish()
		}
	}

	fun lockConfirmButton() {
      topButtonsView.lockConfirmButton()
    }

    fun unlockConfirmButton() {
      topButtonsView.unlockConfirmButton()
    }

    /**
     * Passes null as the second argument, so no extra data goes with the navigation.
     */
    fun navigateToPersonalSettings() {
      goBackToMainActivityAndNavigateToComposition(Composition.PERSONAL_SETTINGS, null)
    }
}
