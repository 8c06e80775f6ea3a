/*
 * Turns failed shopping cart requests into follow-up screens for certain server replies, instead
 * of treating them as plain failures. Every reader goes through getShoppingCartErrorResponse,
 * which parses the Retrofit response body into a ShoppingCartErrorResponse, and the other getters
 * pick single fields out of that result. The check methods match apiStatus 555 together with a
 * specific apiErrorCode to decide which case applies. The handle methods pair a check with the
 * getters to start either the SEPA mandate validation or the address input activity, from an
 * Activity or a Fragment. A handle method returns false when its case does not match, leaving the
 * error to the caller.
 */
package at.talrerix.ts.shoppingcart

import android.app.Activity

import androidx.fragment.app.Fragment

import at.talrerix.ts.addressInput.AddressInputActivity
import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException
import at.talrerix.ts.api.core.internal.exception.TsServerException
import at.talrerix.ts.api.core.model.deliveryAddress.DeliveryAddress
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartErrorResponse
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartRequest
import at.talrerix.ts.core.ErrorManager
import at.talrerix.ts.installments.payment.InstallmentPaymentSepaPaymentValidationActivity
import at.talrerix.ts.json.GsonHelper
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter
import at.talrerix.ts.passenger.model.Passengers

import java.io.IOException

import retrofit.RetrofitError

class ShoppingCartErrorHandler {

    companion object {
        /**
         * Returns true after starting the SEPA validation activity with 7644, the request, and the
         * mandate, passengers, debitor number and legal text read from the same error body.
         * Returns false when checkIfSepaMandateRequired rejects the error. If the check passes but
         * no passengers can be parsed, the original throwable is rethrown, so the caller still
         * sees the server error unchanged.
         */
        @Throws(Throwable::class)
        fun handleInstallmentsPaymentMissing(
            activity: Activity,
            throwable: Throwable,
            request: ShoppingCartRequest?
        ): Boolean {
            return if (checkIfSepaMandateRequired(throwable)) {
                val passengers = getTransportObjectsFromError(throwable)
                    ?: throw throwable

                InstallmentPaymentSepaPaymentValidationActivity.startForResult(
                    activity,
                    7644,
                    request,
                    getSepaMandateFromError(throwable),
                    passengers,
                    getDebitorNumberFromShoppingCartRequestError(throwable),
                    getLegalTextFromShoppingCartRequestError(throwable)
                )
                true
            } else {
                false
            }
        }

        /**
         * Same flow as the Activity overload but started from a Fragment; any change to the
         * arguments or to 7644 has to be made in both.
         */
        @Throws(Throwable::class)
        fun handleInstallmentsPaymentMissing(
            fragment: Fragment,
            throwable: Throwable,
            request: ShoppingCartRequest?
        ): Boolean {
            return if (checkIfSepaMandateRequired(throwable)) {
                val passengers = getTransportObjectsFromError(throwable)
                    ?: throw throwable

                InstallmentPaymentSepaPaymentValidationActivity.startForResult(
                    fragment,
                    7644,
                    request,
                    getSepaMandateFromError(throwable),
                    passengers,
                    getDebitorNumberFromShoppingCartRequestError(throwable),
                    getLegalTextFromShoppingCartRequestError(throwable)
                )
                true
            } else {
                false
            }
        }

        /**
         * Returns true after starting AddressInputActivity with the original request, the delivery
         * address from the error body and 1000. Returns false when checkIfAddressRequired does not
         * match. A matching error that carries no delivery address is rethrown as is.
         */
        @Throws(Throwable::class)
        fun handleAddressMissing(
            activity: Activity,
            throwable: Throwable,
            shoppingCartRequest: ShoppingCartRequest
        ): Boolean {
            return if (checkIfAddressRequired(throwable)) {
                val deliveryAddress = getDeliveryAddressFromError(throwable)
                    ?: throw throwable

                AddressInputActivity.startActivityWithResult(
                    activity,
                    shoppingCartRequest,
                    deliveryAddress,
                    1000
                )
                true
            } else {
                false
            }
        }

        /**
         * Fragment counterpart of the address handler above; both overloads must stay in step.
         */
        @Throws(Throwable::class)
        fun handleAddressMissing(
            fragment: Fragment,
            throwable: Throwable,
            shoppingCartRequest: ShoppingCartRequest
        ): Boolean {
            return if (checkIfAddressRequired(throwable)) {
                val deliveryAddress = getDeliveryAddressFromError(throwable)
                    ?: throw throwable

                AddressInputActivity.startActivityWithResult(
                    fragment,
                    shoppingCartRequest,
                    deliveryAddress,
                    1000
                )
                true
            } else {
                false
            }
        }

        /**
         * @return true if the error has api error code 10078 and its response carries an order id
         */
        fun handlePaymentSuccessful(throwable: Throwable): Boolean {
            // Precondition: the throwable must be an AlreadyHandledException, because this cast is
            // not guarded by a type check.
            val alreadyHandledException = throwable as AlreadyHandledException

            val retrofitError = alreadyHandledException.retrofitError
            if (retrofitError != null
                && TsServerException(retrofitError).apiErrorCode == 10078
            ) {
                // Only the presence of an order id matters. A missing response, error object or
                // data block each turn the chain into null, so the method returns false even when
                // the code is 10078.
                val mimeTypedOrderId = retrofitError.response?.let {
                    (ErrorManager.parseErrorResponse(
                        it.body,
                        ShoppingCartErrorResponse::class.java
                    ) as ShoppingCartErrorResponse).error?.data?.orderId
                }
                return mimeTypedOrderId != null
            }
            return false
        }

        /**
         * Like the other getters, this returns null when the throwable is not a RetrofitError with
         * a response, or when the parsed body lacks the field.
         */
        fun getDebitorNumberFromShoppingCartRequestError(e: Throwable?): String? =
            getShoppingCartErrorResponse(e)?.error?.data?.debitorNumber

        fun getLegalTextFromShoppingCartRequestError(e: Throwable?): String? =
            getShoppingCartErrorResponse(e)?.let { it.error.data.sepaLegalText?.value }

        /**
         * Only the first mandate is used, and it is passed on as a JSON string; a null or empty
         * list gives null. Example: a body with two mandates yields the JSON of index 0 alone.
         */
        fun getSepaMandateFromError(e: Throwable?): String? {
            val customAttributesRequired = getShoppingCartErrorResponse(e)
            val sepaMandates = customAttributesRequired?.let { it.error.data.sepaMandates }
            return if (sepaMandates != null && sepaMandates.size > 0) {
                GsonHelper.gson.toJson(sepaMandates[0])
            } else null
        }

        /**
         * Reads the address nested under data.selection; a missing level at any point gives null,
         * which makes handleAddressMissing rethrow.
         */
        fun getDeliveryAddressFromError(e: Throwable?): DeliveryAddress? {
            return getShoppingCartErrorResponse(e)
                ?.error?.data?.selection?.deliveryAddress
        }

        /**
         * True only for a RetrofitError that has a response, whose apiStatus is 555, and whose
         * server exception from ErrorManager carries apiErrorCode 11162. Example: status 555 with
         * code 10075 returns false here but true in checkIfAddressRequired.
         */
        fun checkIfSepaMandateRequired(e: Throwable?): Boolean {
            if (e is RetrofitError && e.response != null
                && TsServerException(e).apiStatus == 555
            ) {

                val tsServerException = ErrorManager.getTsServerException(e)
                return tsServerException != null && tsServerException.apiErrorCode == 11162
            }
            return false
        }

        /**
         * Returns the passengers parsed from the error body when status 555 carries apiErrorCode
         * 3015, and null for every other error. The IOException can come from parsing the
         * passengers.
         */
        @Throws(IOException::class)
        fun checkIfCustomAttributeRequired(throwable: Throwable): Passengers? {
            if (throwable is RetrofitError && throwable.response != null
                && TsServerException(throwable).apiStatus == 555
            ) {

                val tsServerException = ErrorManager.getTsServerException(throwable)
                if (tsServerException != null && tsServerException.apiErrorCode == 3015) {
                    return getTransportObjectsFromError(throwable)
                }
                return null
            }
            return null
        }

        /**
         * Same pattern as the SEPA check, but it matches apiErrorCode 10075.
         */
        fun checkIfAddressRequired(e: Throwable?): Boolean {
            if (e is RetrofitError && TsServerException(e).apiStatus == 555) {
                val tsServerException = ErrorManager.getTsServerException(e)
                if (tsServerException != null && tsServerException.apiErrorCode == 10075) {
                    return true
                }
            }
            return false
        }

        /**
         * Single parsing point for all getters. Non-Retrofit errors and errors without a response
         * give null; otherwise ErrorManager parses the response body. Nothing is cached, so each
         * getter call parses the body anew.
         */
        fun getShoppingCartErrorResponse(e: Throwable?): ShoppingCartErrorResponse? {
            if (e is RetrofitError) {
                val response = e.response
                if (response != null) {
                    return ErrorManager.parseErrorResponse(
                        response.body,
                        ShoppingCartErrorResponse::class.java
                    )
                }
            }
            return null
        }

        /**
         * Converts the passengers field of the error data with OfferPassengersTypeAdapter. Returns
         * null when no error response can be parsed, and may throw IOException from the adapter.
         */
        @Throws(IOException::class)
        fun getTransportObjectsFromError(e: Throwable?): Passengers? {
            val customAttributesRequired = getShoppingCartErrorResponse(e)
            if (customAttributesRequired != null) {
                return OfferPassengersTypeAdapter().fromJson(customAttributesRequired.error.data.passengers)
            }
            return null
        }
    }
}
