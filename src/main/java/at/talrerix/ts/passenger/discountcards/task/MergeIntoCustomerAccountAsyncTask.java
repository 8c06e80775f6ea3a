/*
 * Sends a card number, birthday and postcode to the user data facade's addDiscountCard call on a
 * background thread while the base class shows a progress dialog, and reports the outcome to a
 * listener. onDoInBackground subscribes to the returned observable and blocks on a shared lock
 * until a callback marks the call done. Success sets the result to true; failure passes the
 * throwable to setError and leaves it false. onSuccess and onError then forward to the listener
 * given at construction.
 */
package at.talrerix.ts.passenger.discountcards.task;

import android.content.Context;
import android.os.AsyncTask;

import at.talrerix.ts.api.core.model.discountcard.AddDiscountCardParameter;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.ProgressDialogAsyncTask;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTime;

import rx.functions.Action1;

public class MergeIntoCustomerAccountAsyncTask extends ProgressDialogAsyncTask<Object, Void, Boolean> {

    public interface OnMergeIntoCustomerAccountListener {

        public void onSuccessfullyMerged();

        public void onMergeFailed(Throwable t);
    }

    public final OnMergeIntoCustomerAccountListener mMergeListener;

    public MergeIntoCustomerAccountAsyncTask(Context context, OnMergeIntoCustomerAccountListener listener) {
        super(context, "#travelers.discount.mergeAccount.standby.header",
                "#travelers.discount.mergeAccount.standby.text", false);
        this.mMergeListener = listener;
    }

    @Override
    public Boolean onDoInBackground(Object... arguments) throws Exception {
        // Fewer than three arguments, or arguments of the wrong types below, become an
        // IllegalArgumentException; extra arguments are ignored.
        if (arguments == null || arguments.length < 3) {
            throw new IllegalArgumentException("expected arguments: <cardNumber> <birthday> <zipCode>");
        }

        String cardNumber;
        DateTime birthday;
        String zipCode;
        try {
            cardNumber = (String) arguments[0];
            birthday = (DateTime) arguments[1];
            zipCode = (String) arguments[2];
        } catch (ClassCastException classCastException) {
            throw new IllegalArgumentException("expected arguments: <cardNumber> <birthday> <zipCode>");
        }

        // result holds the outcome and doubles as the monitor. done is separate so that a callback
        // that already fired, even synchronously inside subscribe, is seen by the loop and the
        // thread never waits.
        final AtomicBoolean result = new AtomicBoolean();
        final AtomicBoolean done = new AtomicBoolean();

        FacadeRestClientProvider.getInstance()
                .getUserDataFacade()
                .addDiscountCard(new AddDiscountCardParameter(cardNumber,
                        DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd, birthday), zipCode))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object personProfile) {
                        // This is set before the lock is taken; the waiter reads it only after
                        // seeing done, so it reads true.
                        result.set(true);

                        synchronized (result) {
                            done.set(true);
                            result.notifyAll();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setError(throwable);
                        synchronized (result) {
                            done.set(true);
                            result.notifyAll();
                        }
                    }
                });

        synchronized (result) {
            // Waits until either callback has marked the call as done, without a timeout.
            while (!done.get()) {
                result.wait();
            }
        }
        return result.get();

    }

    @Override
    public void onError(Throwable e) {
        mMergeListener.onMergeFailed(e);
    }

    @Override
    public void onSuccess(Boolean success) {
        // The Boolean is not inspected; any call here counts as a successful merge.
        mMergeListener.onSuccessfullyMerged();
    }

    /**
     * This typed entry point passes the three values in the order onDoInBackground casts them.
     */
    public final AsyncTask<Object, Void, Boolean> execute(String cardNumber, DateTime birthday, String zipCode) {
        return super.execute(cardNumber, birthday, zipCode);
    }

}
