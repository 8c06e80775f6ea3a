/*
 * Hosts the SEPA mandate form for an installment payment and submits it with the shopping cart
 * request. Callers use one of the static launchers, which pack the cart request, mandate, legal
 * text and debitor number into intent extras. onCreate reads these back to build the form fragment
 * and wire the header buttons. Confirm validates the fragment, then sends the request with the
 * entered mandate to the orders facade, and success finishes with RESULT_OK. Failures go to
 * passenger validation, address handling or an error report, and shouldNavigateToShoppingCart
 * decides what the error dialog's first button does.
 */
package at.talrerix.ts.installments.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartErrorResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.model.shoppingcart.ShoppingCartRequestParcelable;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.validation.PassengerValidationActivity;
import at.talrerix.ts.shoppingcart.ShoppingCartErrorHandler;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.utils.ErrorHandledActivity;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InstallmentPaymentSepaPaymentValidationActivity extends ErrorHandledActivity {
    /**
     * Set only for error 11169 and cleared at the start of each send. When true, the first
     * error-dialog button finishes with RESULT_OK instead of the default handling.
     */
    public boolean shouldNavigateToShoppingCart;
    /**
     * Assigned in initHeaderClickListeners, so it stays null until onCreate has run that step;
     * onDestroy and the lock methods dereference it.
     */
    public TopButtonsView topButtonsView;

    /**
     * A null cart request or mandate leaves that extra out, while legal text, passengers and
     * debitor number are always put, even when null. The result comes back to the calling activity
     * under requestCode.
     */
    public static void startForResult(
            final Activity activity,
            int requestCode,
            final ShoppingCartRequest shoppingCartRequest,
            String sepaMandate,
            Passengers passengers,
            String debitorNumber,
            String sepaLegalText
    ) {
        final Intent intent = new Intent(activity, InstallmentPaymentSepaPaymentValidationActivity.class);
        if (shoppingCartRequest != null) {
            intent.putExtra(
                    "SHOPPING_CART_REQUEST_INSTALLMENTS_PAYMENT",
                    new ShoppingCartRequestParcelable(shoppingCartRequest));
        }
        if (sepaMandate != null) {
            intent.putExtra("SHOPPING_CART_SEPA_MANDATE", sepaMandate);
        }
        intent.putExtra("SHOPPING_CART_SEPA_LEGAL_TEXT", sepaLegalText);
        intent.putExtra("SHOPPING_CART_REQUEST_PASSENGERS", passengers);
        intent.putExtra("SHOPPING_CART_DEBITOR_NUMBER", debitorNumber);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the activity variant, but the result is delivered to the fragment. The
     * fragment must be attached, since its activity is the intent's context.
     */
    public static void startForResult(
            final Fragment fragment,
            int requestCode,
            final ShoppingCartRequest shoppingCartRequest,
            String sepaMandate,
            Passengers passengers,
            String debitorNumber,
            String sepaLegalText
    ) {
        final Intent intent = new Intent(fragment.getActivity(), InstallmentPaymentSepaPaymentValidationActivity.class);
        if (shoppingCartRequest != null) {
            intent.putExtra(
                    "SHOPPING_CART_REQUEST_INSTALLMENTS_PAYMENT",
                    new ShoppingCartRequestParcelable(shoppingCartRequest));
        }
        if (sepaMandate != null) {
            intent.putExtra("SHOPPING_CART_SEPA_MANDATE", sepaMandate);
        }
        intent.putExtra("SHOPPING_CART_SEPA_LEGAL_TEXT", sepaLegalText);
        intent.putExtra("SHOPPING_CART_REQUEST_PASSENGERS", passengers);
        intent.putExtra("SHOPPING_CART_DEBITOR_NUMBER", debitorNumber);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the screen with startActivity and without passengers, so the result set on success is
     * not delivered to any caller.
     */
    public static void startActivityForSepaEditing(
            final Context context,
            final ShoppingCartRequest shoppingCartRequest,
            String sepaMandate,
            String debitorNumber,
            String sepaLegalText
    ) {
        final Intent intent = new Intent(context, InstallmentPaymentSepaPaymentValidationActivity.class);
        if (shoppingCartRequest != null) {
            intent.putExtra(
                    "SHOPPING_CART_REQUEST_INSTALLMENTS_PAYMENT",
                    new ShoppingCartRequestParcelable(shoppingCartRequest));
        }
        if (sepaMandate != null) {
            intent.putExtra("SHOPPING_CART_SEPA_MANDATE", sepaMandate);
        }
        intent.putExtra("SHOPPING_CART_SEPA_LEGAL_TEXT", sepaLegalText);
        intent.putExtra("SHOPPING_CART_DEBITOR_NUMBER", debitorNumber);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installments_payment);
        String debitorNumber = getIntent().getStringExtra("SHOPPING_CART_DEBITOR_NUMBER");

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        // Replace keeps a single form fragment in the container, built from the mandate, debitor
        // number and legal text extras, with null as its last argument.
        ft.replace(R.id.activity_installments_fragment_container,
                InstallmentPaymentSepaActivityFragment.newInstance(
                        getIntent().getStringExtra("SHOPPING_CART_SEPA_MANDATE"),
                        debitorNumber,
                        getIntent().getStringExtra("SHOPPING_CART_SEPA_LEGAL_TEXT"),
                        null), InstallmentPaymentSepaActivityFragment.TAG);
        ft.commit();
        // Must follow setContentView, because it looks up the header view in the inflated layout.
        initHeaderClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        topButtonsView.resetButtons();
    }

    public final void initHeaderClickListeners() {
        topButtonsView = (TopButtonsView) findViewById(R.id.top_buttons);
        topButtonsView.setCancelButtonText(Wording.getString("#installmentPayment.button.cancel"));
        topButtonsView.setConfirmButtonText(Wording.getString("#installmentPayment.button.continue"));
        topButtonsView.setOnConfirmButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is looked up at click time; an empty container or any other
                // fragment type makes the click do nothing.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_installments_fragment_container);
                if (fragment != null && fragment instanceof InstallmentPaymentSepaActivityFragment) {
                    final InstallmentPaymentSepaActivityFragment installmentPaymentSepaActivityFragment = (InstallmentPaymentSepaActivityFragment) fragment;
                    // Invalid input leaves the user on the form. Only valid input reaches the
                    // authorization check, and only a ticked checkbox reaches the server call.
                    if (installmentPaymentSepaActivityFragment.validateInputAndFocusInvalidsView()) {
                        if (!installmentPaymentSepaActivityFragment.isSepaAuthorizedCheckBoxChecked()) {
                            DialogHelper.Builder d = new DialogHelper.Builder(InstallmentPaymentSepaPaymentValidationActivity.this, "INFO_DIALOG");
                            d.title(Wording.getString("#installmentPayment.error.missingSEPA.authorizationMissing.title"));
                            d.message(Wording.getString("#installmentPayment.error.missingSEPA.authorizationMissing.text"));
                            d.positiveButtonText(Wording.getString("#installmentPayment.error.missingSEPA.authorizationMissing.ok"));
                            d.buildAndShow();
                        } else {
                            sendSepaToServer(installmentPaymentSepaActivityFragment);
                        }

                    }
                }
            }
        });

        topButtonsView.setOnCancelButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel behaves like the system back button: RESULT_CANCELED, then finish.
                handleBackPressed();
            }
        });

    }

    public final void sendSepaToServer(final InstallmentPaymentSepaActivityFragment sepaActivityFragment) {
        ShoppingCartRequestParcelable shoppingCartRequestParcelable = (ShoppingCartRequestParcelable) getIntent().getParcelableExtra("SHOPPING_CART_REQUEST_INSTALLMENTS_PAYMENT");
        // Cleared before every attempt, so an earlier 11169 error cannot make a later, unrelated
        // error dialog close the screen with RESULT_OK.
        shouldNavigateToShoppingCart = false;
        final ProgressDialog dialog = new ProgressDialog(this);

        // Without the cart request extra, which startActivityForSepaEditing may omit, nothing is
        // sent, no progress dialog appears and the screen stays open.
        if (shoppingCartRequestParcelable != null) {
            final ShoppingCartRequest shoppingCartRequest = shoppingCartRequestParcelable.getShoppingCartRequest();
            // The mandate comes from the fragment's current input and replaces whatever mandate
            // the request already carried.
            shoppingCartRequest.setSepaMandate(sepaActivityFragment.getSepaMandate());

            dialog.setMessage(Wording.convertString("#general.progressDialog.pleaseWait.text"));
            // Not cancelable, so the user cannot dismiss it while the request runs; both callbacks
            // dismiss it.
            dialog.setCancelable(false);
            dialog.show();

            // The request runs on the IO scheduler and its callbacks on the main thread, because
            // they dismiss the dialog and finish the activity. The true flag is passed through as
            // is.
            FacadeRestClientProvider.getInstance().getOrdersFacade()
                    .addShoppingCartItem(shoppingCartRequest, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ShoppingCartResponse>() {
                        @Override
                        public void call(final ShoppingCartResponse response) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(final Throwable throwable) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // The request now holding the new mandate is handed to the error
                            // routing, so passenger and address handling receive it.
                            showShoppingCartError(throwable, shoppingCartRequest);
                        }
                    });

        }

    }

    public final void showShoppingCartError(final Throwable throwable, final ShoppingCartRequest shoppingCartRequestParcelable) {
        // Only a RetrofitError carrying an HTTP response is handled. Any other throwable, or a
        // failure without a response, shows nothing here.
        if (throwable instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) throwable;
            final Response response = retrofitError.getResponse();
            if (response != null) {
                try {

                    // Checked first: a non-null Passengers result starts passenger validation
                    // under request code 7642, whose result onActivityResult forwards.
                    final Passengers passengers = ShoppingCartErrorHandler.Companion.checkIfCustomAttributeRequired(throwable);
                    if (passengers != null) {
                        PassengerValidationActivity.startForResult(this, 7642,
                                passengers, shoppingCartRequestParcelable);
                    } else if (!ShoppingCartErrorHandler.Companion.handleAddressMissing(InstallmentPaymentSepaPaymentValidationActivity.this, throwable, shoppingCartRequestParcelable)) {
                        // Reached only when neither passenger nor address handling took the error,
                        // that is, when handleAddressMissing returned false.
                        final ShoppingCartErrorResponse errorResponse = ErrorManager.parseErrorResponse(response.getBody(), ShoppingCartErrorResponse.class);
                        if (errorResponse != null && errorResponse.getError() != null) {
                            // 11169: an item paid in installments is already in the cart
                            if (errorResponse.getError().getCode() == 11169) {
                                shouldNavigateToShoppingCart = true;
                                // Header and message are passed as wording keys here, unlike the
                                // converted strings of the generic fallback.
                                showReport("#api.error.shoppingcart.itemWithInstallmentInCartAlready.header", "#api.error.shoppingcart.itemWithInstallmentInCartAlready.message", throwable);
                            } else {
                                // Any other coded error shows the server's own title and message.
                                showReport(errorResponse.getError().getTitle(), errorResponse.getError().getMessage(), throwable);
                            }
                        } else {
                            // A body that does not parse, or one without an error object, falls
                            // back to the generic wording.
                            showReport(Wording.convertString("#general.error.title"), Wording.convertString("#general.error.text"), throwable);
                        }
                    }

                } catch (Throwable e) {
                    // Any exception raised while inspecting the error, including from the
                    // handlers, is reported with generic wording and carries that exception
                    // instead of the original.
                    showReport(Wording.convertString("#general.error.title"), Wording.convertString("#general.error.text"), e);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7642 is the passenger validation started in showShoppingCartError. RESULT_OK or result
        // code 1 is passed up to this screen's caller together with its data, and the screen
        // closes; any other result leaves the form open.
        if (requestCode == 7642) {
            if (resultCode == Activity.RESULT_OK || resultCode == 1) {
                setResult(resultCode, data);
                finish();
            }
        } else if (requestCode == 1000) {
            // For request code 1000 only RESULT_OK closes the screen, and no data is forwarded.
            if (resultCode == Activity.RESULT_OK) {
                setResult(resultCode);
                finish();
            }
        }
    }

    public final void handleBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onErrorDlgButtonOneClick(TsException tsException) {
        // After error 11169 the first dialog button closes with RESULT_OK and returns true, so the
        // default handling is skipped; otherwise the superclass decides.
        if (this.shouldNavigateToShoppingCart) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onErrorDlgButtonOneClick(tsException);
    }


    /**
     * Both lock methods delegate to the header view, so they work only after
     * initHeaderClickListeners has assigned it.
     */
    public void lockConfirmButton() {
        this.topButtonsView.lockConfirmButton();
    }

    public void unlockConfirmButton() {
        this.topButtonsView.unlockConfirmButton();
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

}
