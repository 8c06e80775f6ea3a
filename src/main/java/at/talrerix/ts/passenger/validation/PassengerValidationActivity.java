/*
 * Hosts a passenger-editing screen that validates the entered passengers, sends them to the server
 * as a shopping cart item and hands them back to the caller. Callers start it with startForResult,
 * which puts the passengers and an optional wrapped cart request into the intent, and read the
 * outcome with getPassengersFromResult. The confirm button validates through the fragment, hides
 * the keyboard and runs UpdatePassengersAsyncTask. That task's background thread blocks on an
 * AtomicInteger until an RxJava callback posts a status or an error. On success the screen
 * finishes with that status as its result code; an error goes to the installment handler, then the
 * address handler, and only then to a generic report.
 */
package at.talrerix.ts.passenger.validation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.fragment.ErrorFragment;
import at.talrerix.ts.model.shoppingcart.ShoppingCartRequestParcelable;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.shoppingcart.ShoppingCartErrorHandler;
import at.talrerix.ts.utils.ErrorHandledActivity;
import at.talrerix.ts.utils.ProgressDialogAsyncTask;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.util.concurrent.atomic.AtomicInteger;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PassengerValidationActivity extends ErrorHandledActivity implements ErrorFragment.OnButtonClickListener {

    /**
     * Set in onCreate when the intent carries the extra, otherwise left null; the async task then
     * builds a request from shared data instead.
     */
    public ShoppingCartRequest shoppingCartRequest;

    public PassengerValidationActivityFragment fragment;
    public TopButtonsView topButtons;


    /**
     * Both overloads build the same intent. The request goes in as a ShoppingCartRequestParcelable
     * wrapper and is left out when null, which onCreate detects with hasExtra.
     */
    public static void startForResult(Fragment from, int requestCode , Passengers passengers, ShoppingCartRequest scr) {
        Intent intent = new Intent(from.getActivity(), PassengerValidationActivity.class);
        intent.putExtra("passengers", passengers);

        if (scr != null) {
            ShoppingCartRequestParcelable wr = new ShoppingCartRequestParcelable(scr);
            intent.putExtra("shoppingCartRequest", wr);
        }

        from.startActivityForResult(intent, requestCode);
        from.getActivity().overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_fast);
    }

    public static void startForResult(Activity from, int requestCode, Passengers passengers, ShoppingCartRequest scr) {
        Intent intent = new Intent(from, PassengerValidationActivity.class);
        intent.putExtra("passengers", passengers);

        if (scr != null) {
            ShoppingCartRequestParcelable wr = new ShoppingCartRequestParcelable(scr);
            intent.putExtra("shoppingCartRequest", wr);
        }

        from.startActivityForResult(intent, requestCode);
        from.overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_fast);
    }

    /**
     * Reads the same "passengers" key that finishWithResult writes, and returns null when the
     * result intent is null.
     */
    public static Passengers getPassengersFromResult(Intent result) {
        if(result == null)
            return null;
        return result.getParcelableExtra("passengers");
    }

    /**
     * Delegates with the current request; a true return means the error was handled there, and
     * onError then stops.
     */
    public boolean startInstallmentsPaymentForResult(Throwable error) throws Throwable {

        return ShoppingCartErrorHandler.Companion.handleInstallmentsPaymentMissing(this, error, shoppingCartRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For either request code, an OK result from the launched screen closes this one with OK
        // and the current passengers; other codes and results are ignored.
        switch (requestCode) {
            case 7644:
            case 1000:
                if(resultCode ==  Activity.RESULT_OK) {
                    finishWithResult(resultCode);
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((getIntent() != null) && getIntent().hasExtra("shoppingCartRequest")) {
            ShoppingCartRequestParcelable wr = getIntent().getParcelableExtra("shoppingCartRequest");
            shoppingCartRequest = wr.getShoppingCartRequest();
        }

        setContentView(R.layout.activity_passenger_validation);

        // Reusing a fragment already registered under the ROOT tag stops a recreated activity from
        // adding a second copy. A new fragment receives all of the intent extras as its arguments.
        fragment = (PassengerValidationActivityFragment) getSupportFragmentManager().findFragmentByTag("ROOT");
        if(fragment == null) {
            fragment = PassengerValidationActivityFragment.newInstance(getIntent().getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment, fragment, "ROOT");
            ft.commit();
        }

        topButtons = (TopButtonsView) findViewById(R.id.top_buttons);
        topButtons.setOnCancelButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelButtonClick();
            }
        });
        topButtons.setOnConfirmButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onOkButtonClick();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        topButtons.resetButtons();
    }

    public void onOkButtonClick() {

        // Nothing is sent unless the fragment accepts the input; if it does not, it focuses the
        // invalid input view.
        if (fragment.validateDataAndFocusInvalidDataInputView()) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }

            // The activity's own request object, which may be null, is passed in, and the
            // background step sets its passengers in place.
            new UpdatePassengersAsyncTask(this).execute(fragment.getPassengers(), shoppingCartRequest);
        }
    }

    /**
     * Called both with OK and with the task's own status, so a caller can receive result code 1
     * when the server reported the passenger limit.
     */
    public final void finishWithResult(int resultCode) {

        Intent intent = new Intent();
        intent.putExtra("passengers", fragment.getPassengers());

        setResult(resultCode, intent);
        finish();
    }

    public void onCancelButtonClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onErrorDlgButtonTwoClick(TsException e) {
        // Always returns false and takes no other action for the second error dialog button.
        return false;
    }

    public static class UpdatePassengersAsyncTask extends ProgressDialogAsyncTask<Object, Void, Integer> {

        /**
         * -1 equals Activity.RESULT_OK, so the status can be used directly as the result code; 0
         * is left to mean "no answer yet" for the wait loop.
         */
        private static final int RESULT_OK = -1;
        private static final int RESULT_PASSENGER_LIMIT_REACHED = 1;

        public UpdatePassengersAsyncTask(PassengerValidationActivity activity) {

            super(activity);
        }

        public PassengerValidationActivity getActivity() {

            return (PassengerValidationActivity) getContext();
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();

            NavigationBus.getInstance().showBlockingLoading(getContext());
        }

        @Override
        public Integer onDoInBackground(Object... params) throws Exception {
            Passengers passengers = (Passengers) params[0];
            ShoppingCartRequest scr = (ShoppingCartRequest) params[1];
            // With no request from the caller, a new one takes the current selection from shared
            // data. While cart editing is enabled, it also gets the id of the item being edited so
            // that item is replaced.
            if (scr == null) {
                scr = new ShoppingCartRequest();
                scr.setSelection(SharedDataBus.getInstance().getSharedData().getCurrentSelection());
                if (SharedDataBus.getInstance().isShoppingCartEditingEnabled()) {
                    scr.setReplaceOrderItemWithId(SharedDataBus.getInstance().getShoppingCardEditingData().getId());
                }
            }

            // The passengers are serialized to JSON with the offer adapter and stored on the
            // request that is sent.
            scr.setPassengers(new OfferPassengersTypeAdapter().toJson(passengers));

            // Starts at 0; the callbacks set it to -1 or 1, or leave it at 0 when they call
            // setError instead.
            final AtomicInteger status = new AtomicInteger();

            // The callbacks are observed on the main thread while this method waits on a
            // background thread, so they can run during the wait.
            FacadeRestClientProvider.getInstance().getOrdersFacade()
                    .addShoppingCartItem(scr, false)
                    .subscribeOn( Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ShoppingCartResponse>() {
                        @Override
                        public void call(ShoppingCartResponse result) {

                            try {

                                // The finally block wakes the waiting thread under the lock even
                                // if setting the status throws.
                                status.set(RESULT_OK);
                            } finally {

                                synchronized (status) {

                                    status.notifyAll();
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                            try {

                                // A server exception with API code 10023 becomes status 1; a
                                // throwable without a server exception, or with any other code,
                                // goes to setError.
                                TsServerException serverException = ErrorManager.getTsServerException(throwable);
                                if (serverException == null) {
                                    setError(throwable);
                                } else if (serverException.getApiErrorCode() == 10023) {
                                    // this server error is reported as a result instead of an error
                                    status.set(RESULT_PASSENGER_LIMIT_REACHED);
                                } else {
                                    setError(throwable);
                                }
                            } finally {
                                synchronized (status) {
                                    status.notifyAll();
                                }
                            }
                        }
                    });

            // block the background thread until one of the callbacks has run (status or error set)
            synchronized (status) {
                while (status.get() == 0 && mError == null) status.wait();
            }

            // This is -1 or 1 after a callback, or 0 when the wait ended because of an error.
            return status.get();
        }

        @Override
        public void onSuccess(Integer result) {

            // If no activity is returned, the loading indicator is not hidden here and the result
            // is dropped.
            PassengerValidationActivity a = getActivity();
            if(a != null) {

                NavigationBus.getInstance().hideBlockingLoading();

                // The integer status becomes the activity's result code, for example -1 for OK.
                a.finishWithResult(result);
            }
        }

        @Override
        public void onError(Throwable error) {

            final PassengerValidationActivity a = getActivity();
            if(a != null) {

                NavigationBus.getInstance().hideBlockingLoading();

                try {
                    // The handlers run in order, each only if the previous one returned false:
                    // installments payment first, then missing address, then the delayed generic
                    // report.
                    if(!a.startInstallmentsPaymentForResult(error) &&
                            !ShoppingCartErrorHandler.Companion.handleAddressMissing(a, error, a.shoppingCartRequest)) {

                        handleErrors(error, a);
                    }
                } catch(Throwable e) {

                    // If any handler throws, that throwable is shown with the general error title
                    // and text.
                    a.showReport(
                            Wording.convertString("#general.error.title"),
                            Wording.convertString("#general.error.text"),
                            e
                    );
                }
            }
        }

        public final void handleErrors(final Throwable throwable, final PassengerValidationActivity a) {
            // resolveAndShowReport is not called immediately; it runs through RxUtils.delay with a
            // value of 500.
            RxUtils.delay(500, new Action1<Integer>() {
                @Override
                public void call(Integer result) {
                    a.resolveAndShowReport(throwable);
                }
            });
        }
    }
}
