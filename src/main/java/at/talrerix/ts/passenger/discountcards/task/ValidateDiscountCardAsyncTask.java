/*
 * Validates a discount card number against a card id through the user data facade on a background
 * thread, and hands the returned card to a listener. onDoInBackground subscribes to validateCard
 * and blocks on a ResultLock until either callback marks it done. It then returns the card the
 * success callback stored, or null after an error, which setError records. onSuccess turns a null
 * card into onError, so the listener gets either a non-null card or a throwable.
 */
package at.talrerix.ts.passenger.discountcards.task;

import android.os.AsyncTask;

import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.DiscountCardValidationParameter;
import at.talrerix.ts.utils.ErrorHandledAsyncTask;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import rx.functions.Action1;

public class ValidateDiscountCardAsyncTask<Progress> extends
        ErrorHandledAsyncTask<Object, Progress, DiscountCard> {

    public interface OnDiscountCardValidationListener {
        public void onCardValidationFailed(Throwable t);

        public void onCardValidationSuccess(DiscountCard result);
    }

    // Object wrapping the result of the http call.
    // (so it can be locked to later be signaled again by "notifyAll")
    public static class ResultLock {
        /**
         * The success callback writes this before taking the lock; the waiter reads it only after
         * acquiring the same monitor and seeing done, which makes the write visible.
         */
        public DiscountCard discountCard;
        public boolean done;
    }

    public final OnDiscountCardValidationListener mValidationListener;

    public ValidateDiscountCardAsyncTask(OnDiscountCardValidationListener validationListener) {
        this.mValidationListener = validationListener;
    }

    @Override
    public DiscountCard onDoInBackground(Object... params) throws Exception {
        if (params == null || params.length < 2) {
            throw new IllegalArgumentException(
                    "expected arguments: <cardId> <cardNumberToValidate> [<checkExpired] [<withSessionHandling>]");
        }

        Integer cardId;
        String cardNumber;
        // Both optional flags default to true. Example: (7, "123") validates with the expiry check
        // and session handling on; (7, "123", false) turns off only the expiry check.
        boolean checkExpired = true;
        boolean withSessionHandling = true;
        try {
            cardId = (Integer) params[0];
            cardNumber = (String) params[1];
            if (params.length > 2) {
                checkExpired = (Boolean) params[2];
            }
            if (params.length > 3) {
                withSessionHandling = (Boolean) params[3];
            }
        } catch (ClassCastException classCastException) {
            throw new IllegalArgumentException(
                    "expected arguments: <cardId> <cardNumberToValidate> [<checkExpired] [<withSessionHandling>]",
                    classCastException);
        }

        final ResultLock resultCode = new ResultLock();

        FacadeRestClientProvider.getInstance().getUserDataFacade().validateCard(new
                DiscountCardValidationParameter
                .Builder()
                .cardId(cardId)
                .cardNumber(cardNumber)
                .checkExpired(checkExpired).build(), withSessionHandling).subscribe(new Action1<DiscountCard>() {
            @Override
            public void call(DiscountCard discountCard) {

                // The finally blocks make sure done is set and the waiter is woken even if storing
                // the card or setError throws, so the background thread is not left waiting.
                try {
                    resultCode.discountCard = discountCard;
                } finally {
                    synchronized (resultCode) {
                        resultCode.done = true;
                        resultCode.notifyAll();
                    }
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                try {
                    setError(t);
                } finally {
                    synchronized (resultCode) {
                        resultCode.done = true;
                        resultCode.notifyAll();
                    }
                }

            }
        });

        synchronized (resultCode) {
            // The done flag covers callbacks that fire before this line and spurious wakeups.
            while (!resultCode.done) {
                resultCode.wait();
            }
        }
        return resultCode.discountCard;

    }

    @Override
    public void onError(Throwable e) {
        mValidationListener.onCardValidationFailed(e);
    }

    @Override
    public void onSuccess(DiscountCard result) {
        // A null result comes from the error path or from a null emission, and the listener gets
        // both as a failure.
        if (result == null) {
            onError(new IllegalArgumentException("returned card is NULL"));
        } else {
            mValidationListener.onCardValidationSuccess(result);
        }
    }

    /**
     * The int is autoboxed to the Integer that onDoInBackground casts; the optional flags are not
     * passed, so both stay true.
     */
    public final AsyncTask<Object, Progress, DiscountCard> execute(int cardId, String cardNumber) {
        return super.execute(cardId, cardNumber);
    }
}
