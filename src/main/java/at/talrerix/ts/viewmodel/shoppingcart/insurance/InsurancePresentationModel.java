/*
 * Backs one insurance row in the shopping cart. updateData stores the row's Insurance, and all
 * getters derive price, hint, title, description, checkbox drawable and spinner state from it. A
 * click starts ToggleInsuranceAsyncTask, which asks the server for the opposite selection and
 * blocks its background thread until the Rx callbacks deliver a result or an error. Static state
 * shared by every row delays the cart reload until all toggles that are running at the same time
 * have finished.
 */
package at.talrerix.ts.viewmodel.shoppingcart.insurance;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.shoppingcart.Insurance;
import at.talrerix.ts.api.core.model.shoppingcart.SelectInsuranceRequest;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.ErrorHandledAsyncTask;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.LockObject;
import at.talrerix.ts.viewmodel.pricedetails.PriceTextUtil;
import at.talrerix.ts.viewmodel.shoppingcart.ShoppingCartPresentationModel;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import retrofit.client.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@PresentationModel
public class InsurancePresentationModel extends BaseViewModel implements ItemPresentationModel<InsuranceDisplayable> {

    public final ShoppingCartPresentationModel mMainModel;
    public Insurance mInsurance;

    /**
     * Shared by all rows: counts toggle tasks that have started but not finished; onPreExecute
     * raises it and checkReloadShoppingCartRequired lowers it.
     */
    public static int sNrOfActiveInsuranceToggles = 0;
    /**
     * Set by any successful toggle so that exactly one cart reload happens once the counter
     * reaches zero.
     */
    public static boolean sReloadShoppingCartRequired = false;
    /**
     * Non-null while this row's toggle is in flight; it blocks new clicks and keeps the spinner
     * visible.
     */
    public AsyncTask<Insurance, Void, Response> mCurrentToggleRequest;

    public InsurancePresentationModel(ShoppingCartPresentationModel model) {
        mMainModel = model;
    }

    @Override
    public void updateData(InsuranceDisplayable insuranceDisplayable, ItemContext itemContext) {
        // Every getter dereferences mInsurance without a null check, so a property read before the
        // first updateData throws.
        mInsurance = insuranceDisplayable.getInsurance();
        getPresentationModelChangeSupport().refreshPresentationModel();
    }

    public Spanned getInsurancePrice() {
        return PriceTextUtil.getEuroText(mInsurance.getPrice());
    }

    public boolean isInsurancePriceVisible() {
        return mInsurance.isSelected();
    }

    public String getInsurancePriceHint() {
        // String concatenation calls toString on the Spanned price, so any styling it had is lost
        // in the hint.
        return "(+ " + PriceTextUtil.getEuroText(mInsurance.getPrice()) + ")";
    }

    public boolean isInsurancePriceHintVisible() {
        // The hint and the price are shown exclusively: the hint while the insurance is
        // unselected, the price once it is selected.
        return !mInsurance.isSelected();
    }

    public String getInsuranceTitle() {
        return mInsurance.getTitle().getValue();
    }

    public Spanned getInsuranceDescription() {
        StringBuilder sb = new StringBuilder();
        // A missing link and a link with a null value both give plain text; only a link with a
        // value gets its text wrapped in <u>.
        if (mInsurance.getLink() == null || (mInsurance.getLink() != null && mInsurance.getLink().getValue() == null)) {
            sb.append(mInsurance.getLinkText().getValue());
        } else {
            sb.append("<u>").append(mInsurance.getLinkText().getValue()).append("</u>");
        }
        return HtmlUtils.fromHtml(sb.toString());
    }

    public int getInsuranceActiveDrawable() {
        return mInsurance.isSelected() ? R.drawable.checkbox_selected : R.drawable.checkbox_deselected;
    }

    public boolean isInsuranceSpinnerVisible() {
        // The spinner shows while the parent cart has a review pending or while this row's own
        // toggle runs.
        return mMainModel.isReviewPending() || mCurrentToggleRequest != null;
    }

    public void onInsuranceDetailsClick() {
        // Without a link there is nothing to open; the description only underlines the text when one exists.
        if (mInsurance.getLink() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("URL", mInsurance.getLink().getValue());
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_URL, bundle));
    }

    public void onInsuranceClick() {
        // Ignores the click while a toggle or a review is pending, so each row has at most one
        // request in flight.
        if (mCurrentToggleRequest == null && !mMainModel.isReviewPending()) {
            mCurrentToggleRequest = new ToggleInsuranceAsyncTask().execute(mInsurance);
            // Fires the change right away so the spinner appears before the request returns.
            getPresentationModelChangeSupport().firePropertyChange("insuranceSpinnerVisible");
        }
    }

    public class ToggleInsuranceAsyncTask extends ErrorHandledAsyncTask<Insurance, Void, Response> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs before the background step, so the counter already includes this task when any
            // other task finishes.
            ++sNrOfActiveInsuranceToggles;
        }

        @Override
        public Response onDoInBackground(Insurance... insurances) throws Exception {
            Insurance insurance = insurances[0];

            final LockObject<Response> lockObject = new LockObject<>();

            // Requests the inverse of the current selection together with the cart's last change
            // date; callbacks are delivered on the main thread while this background thread waits
            // for them.
            FacadeRestClientProvider.getInstance().getShoppingCartFacade()
                    .selectInsurance(new SelectInsuranceRequest(
                            SharedDataBus.getInstance().getSharedData().shoppingCart.getLastChangeDate(),
                            !insurance.isSelected(), insurance.getType(), insurance.getPrice()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response>() {

                        @Override
                        public void call(Response response) {
                            // Sets the result and the finished flag under the lock before
                            // notifyAll, so the waiting loop sees both once it wakes.
                            synchronized (lockObject) {
                                lockObject.mFinished = true;
                                lockObject.mResult = response;
                                lockObject.notifyAll();
                            }
                        }

                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable throwable) {
                            // The error is stored before the finished flag is set, so the waiter
                            // never sees the flag without the error.
                            lockObject.mError = throwable;

                            lockObject.mFinished = true;
                            synchronized (lockObject) {
                                lockObject.notifyAll();
                            }
                        }
                    });

            // Block this background thread until the request has delivered a result or an error
            synchronized (lockObject) {
                // The loop both handles spurious wakeups and returns at once if a callback already
                // finished before the wait began.
                while (!lockObject.mFinished)
                    lockObject.wait();
            }

            // Rethrows the stored throwable from the background step, cast to Exception.
            if (lockObject.mError != null)
                throw (Exception) lockObject.mError;

            // A null response with no error is still turned into a failure, so onSuccess never
            // receives null.
            if (lockObject.mResult == null)
                throw new NullPointerException("API returned null as select insurance answer");
            return lockObject.mResult;
        }

        @Override
        public void onError(Throwable e) {
            // Clears the in-flight state so clicks are accepted again; the selection stays as it
            // was because the request failed.
            mCurrentToggleRequest = null;
            getPresentationModelChangeSupport().firePropertyChange("insuranceSpinnerVisible");
            checkReloadShoppingCartRequired();
        }

        @Override
        public void onSuccess(Response response) {
            // Flips the local flag to match the server, which was asked for !isSelected.
            mInsurance.setSelected(!mInsurance.isSelected());
            mCurrentToggleRequest = null;
            // A full refresh updates the price, the hint, the drawable and the spinner together.
            getPresentationModelChangeSupport().refreshPresentationModel();
            sReloadShoppingCartRequired = true;
            checkReloadShoppingCartRequired();
        }

        public final void checkReloadShoppingCartRequired() {
            // Example: two rows toggle at once, so the counter is 2; the first success sets the
            // flag and lowers the counter to 1, so no reload happens yet; the second lowers it to
            // 0 and triggers one reload. Checking <= 0 and resetting to 0 also recovers from a
            // negative count.
            --sNrOfActiveInsuranceToggles;
            if (sNrOfActiveInsuranceToggles <= 0 && sReloadShoppingCartRequired) {
                mMainModel.loadShoppingCartContent();
                sNrOfActiveInsuranceToggles = 0;
                sReloadShoppingCartRequired = false;
            }
        }
    }
}
