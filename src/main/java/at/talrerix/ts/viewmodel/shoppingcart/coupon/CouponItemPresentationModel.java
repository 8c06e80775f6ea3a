/*
 * Binds one coupon row of the shopping cart to a coupon record. Getters turn the coupon's type,
 * used, current and remaining values, error and selection state into texts, colors, a checkbox
 * drawable and visibility flags, and updateData swaps in a new coupon and refreshes them all.
 * Tapping the checkbox starts a toggle task for a redeemable, error-free coupon and a delete task
 * for any other; while either task reference is set, the spinner shows and further toggles are
 * blocked. Each task blocks its background thread until the facade's observable delivers a
 * response or an error. Toggle tasks share static counters across all rows so the cart reloads
 * once after the last concurrent toggle ends, while a successful delete reloads it at once.
 */
package at.talrerix.ts.viewmodel.shoppingcart.coupon;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.core.content.ContextCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.SelectCouponRequest;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.ShoppingCartCoupon;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.ErrorHandledAsyncTask;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.LockObject;
import at.talrerix.ts.utils.MovingTrainDialog;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.viewmodel.pricedetails.PriceTextUtil;
import at.talrerix.ts.viewmodel.shoppingcart.ShoppingCartPresentationModel;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import retrofit.client.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@PresentationModel
public class CouponItemPresentationModel extends BaseViewModel implements ItemPresentationModel<CouponItemDisplayable> {
    /**
     * Owning cart model; its loadShoppingCartContent is called after a coupon change succeeds.
     */
    public final ShoppingCartPresentationModel mMainModel;
    public ShoppingCartCoupon mCoupon;
    /**
     * Non-null only while a toggle runs; it is cleared in onError and onSuccess, and together with
     * mCurrentDeleteRequest it drives isCouponSpinnerVisible and isCouponTogglePossible.
     */
    public AsyncTask<ShoppingCartCoupon, Void, Response> mCurrentToggleRequest;
    public AsyncTask<ShoppingCartCoupon, Void, Response> mCurrentDeleteRequest;
    /**
     * Shared by every coupon row: each toggle raises it in onPreExecute and lowers it when it
     * finishes, so the cart reload waits until no toggle is pending.
     */
    public static int sNrOfActiveCouponToggles;
    /**
     * Set by any successful toggle and cleared once the pending count drops to zero and the reload
     * has started.
     */
    public static boolean sReloadShoppingCartRequired;

    public CouponItemPresentationModel(ShoppingCartPresentationModel mainModel) {
        mMainModel = mainModel;
    }

    @Override
    public void updateData(CouponItemDisplayable itemDisplayable, ItemContext itemContext) {
        // Every getter reads mCoupon, so all bound properties must be refreshed when a row is
        // given a different coupon.
        mCoupon = itemDisplayable.getCoupon();
        getPresentationModelChangeSupport().refreshPresentationModel();
    }

    public Spanned getCouponUsedCredit() {
        // Service coupons show no credit text at all.
        if (mCoupon.hasType("SERVICE")) {
            return null;
        } else if (mCoupon.getUsedValue() != 0) {
            // A non-zero used value is shown as a deduction with two decimals. For example, 12.5
            // becomes "- &euro; 12.50".
            return HtmlUtils.fromHtml(String.format("- &euro; %.2f", mCoupon.getUsedValue()));
        }
        // A zero used value skips the deduction format and goes through the shared euro formatter.
        return PriceTextUtil.getEuroText(mCoupon.getUsedValue());
    }

    public int getCouponCodeTextColor() {
        if (mCoupon.isRedeemable() && mCoupon.getCouponError() == null) {
            return DeprecationUtil.getColor(R.color.font_standard);
        } else {
            return DeprecationUtil.getColor(R.color.oebb_red_c3);
        }
    }

    public int getCouponTextColor() {
        if (mCoupon.isRedeemable() && mCoupon.getCouponError() == null) {
            // A coupon that is already applied, meaning its used value is non-zero, gets the
            // inverse voucher color.
            if (mCoupon.getUsedValue() == 0) {
                return DeprecationUtil.getColor(R.color.font_standard);
            } else {
                return DeprecationUtil.getColor(R.color.font_voucher_inverse);
            }
        } else {
            return DeprecationUtil.getColor(R.color.oebb_red_c3);
        }
    }

    public String getCouponTitle() {
        return TextUtils.formatNumbersAsCode(mCoupon.getCode());
    }

    public Spanned getCouponDescription() {
        // A server-supplied message takes precedence over the computed value text and over any
        // coupon error.
        if (mCoupon.getMessage() != null) {
            return HtmlUtils.fromHtml(mCoupon.getMessage().getValue());
        } else if (mCoupon.hasCurrentValue()) {
            StringBuilder description = new StringBuilder();
            if (mCoupon.getCouponError() == null) {
                // If part of the value is used, the full value is shown, followed by the remaining
                // value when some is left.
                if (mCoupon.getUsedValue() > 0) {
                    description.append(Wording.getString("#payment.coupon.value", PriceTextUtil.getEuroText(mCoupon.getCurrentValue())));
                    if (mCoupon.getRemainingValue() > 0) {
                        description.append(" ");
                        // Masking with 0xFFFFFF drops the alpha byte so the font tag gets an RGB
                        // value, for example 0xFF336699 becomes "336699".
                        description.append("<font color=\"#" + Integer.toHexString(ContextCompat.getColor(AppManager.getActivityContext(), R.color.font_voucher_inverse) & 0xFFFFFF) + "\">");
                        description.append(Wording.getString("#payment.coupon.remainingValue", PriceTextUtil.getEuroText(mCoupon.getRemainingValue())));
                        description.append("</font>");
                    }
                } else {
                    // No value used yet, so only the unused-value wording is shown.
                    description.append(Wording.getString("#payment.coupon.valueUnused", PriceTextUtil.getEuroText(mCoupon.getCurrentValue())));
                }
                return HtmlUtils.fromHtml(description.toString());
            } else {
                // With an error, the error message alone replaces the value text, in the error
                // color.
                return Html.fromHtml("<font color=\"#" + Integer.toHexString(ContextCompat.getColor(AppManager.getActivityContext(), R.color.font_general_error) & 0xFFFFFF) + "\">"
                        + mCoupon.getCouponError().getMessage()
                        + "</font>");
            }
        } else if (mCoupon.getCouponError() != null) {
            return Html.fromHtml("<font color=\"#" + Integer.toHexString(ContextCompat.getColor(AppManager.getActivityContext(), R.color.font_general_error) & 0xFFFFFF) + "\">" + mCoupon.getCouponError().getMessage() + "</font>");
        }
        // No message, no current value and no error gives empty text.
        return HtmlUtils.fromHtml("");
    }

    public int getCouponDescriptionTextColor() {
        // The error color applies when the coupon is not redeemable, or when it is selected but
        // not yet used.
        if (mCoupon.isRedeemable() && mCoupon.isSelected()
                && !mCoupon.isUsed()) {
            return DeprecationUtil.getColor(R.color.font_general_error);
        } else if (!mCoupon.isRedeemable()) {
            return DeprecationUtil.getColor(R.color.font_general_error);
        } else {
            return DeprecationUtil.getColor(R.color.font_standard);
        }
    }

    public Spanned getCouponDescriptionDetails() {
        if (mCoupon.getRedemptionDetails() != null && mCoupon.getRedemptionDetails().getText() != null) {
            // The link has an empty target; the actual URL is opened by onCouponClick.
            return Html.fromHtml("<a href=\"\">" + mCoupon.getRedemptionDetails().getText() + "</a>");
        }
        return null;
    }

    public int getCouponDescriptionDetailsVisibility() {
        // Visibility depends on the URL, not on the text, so details text without a URL stays
        // hidden.
        return (mCoupon.getRedemptionDetails() != null && mCoupon.getRedemptionDetails().getUrl() != null) ? View.VISIBLE : View.GONE;
    }

    public void onCouponClick() {
        if (mCoupon.getRedemptionDetails() != null && mCoupon.getRedemptionDetails().getUrl() != null) {
            // open document in external application
            Intent intentApp = new Intent(Intent.ACTION_VIEW, Uri.parse(mCoupon.getRedemptionDetails().getUrl().getValue()));
            AppManager.getActivityContext().startActivity(intentApp);
        }
    }

    public int getCouponActiveDrawable() {
        // This condition matches the one in onToggleCouponClicked, so the error checkbox is
        // exactly the case where a tap deletes the coupon.
        if (mCoupon.isRedeemable() && mCoupon.getCouponError() == null) {
            if (mCoupon.isSelected()) {
                return R.drawable.ic_520_checkbox_checked_hover;
            } else {
                return R.drawable.ic_515_checkbox_unchecked;
            }
        } else {
            return R.drawable.ic_521_checkbox_checked_error;
        }
    }

    /**
     * The getter has a side effect: each time binding reads it, the global train dialog is shown
     * or hidden, so firing "couponSpinnerVisible" is what opens and closes it.
     */
    public boolean isCouponSpinnerVisible() {
        boolean visible;
        if (mCurrentToggleRequest != null || mCurrentDeleteRequest != null) {
            visible = true;
        } else {
            visible = false;
        }

        if (visible) {
            MovingTrainDialog.INSTANCE.showDialog(AppManager.getActivityContext());
        } else {
            MovingTrainDialog.INSTANCE.hideDialog();
        }
        return visible;
    }

    public boolean isCouponTogglePossible() {
        return mCurrentToggleRequest == null && mCurrentDeleteRequest == null;
    }

    public void onToggleCouponClicked() {
        if (mCoupon.isRedeemable() && mCoupon.getCouponError() == null) {
            // A second tap while a toggle is running is ignored.
            if (mCurrentToggleRequest == null) {
                mCurrentToggleRequest = new ToggleCouponAsyncTask().execute(mCoupon);
                // The property change makes binding re-read isCouponSpinnerVisible, which shows
                // the dialog now that the request is set.
                getPresentationModelChangeSupport().firePropertyChange("couponSpinnerVisible");
            }
        } else {
            // delete invalid coupon
            if (mCurrentDeleteRequest == null) {
                mCurrentDeleteRequest = new DeleteCouponAsyncTask().execute(mCoupon);
                getPresentationModelChangeSupport().firePropertyChange("couponSpinnerVisible");
            }
        }
    }

    public class ToggleCouponAsyncTask extends ErrorHandledAsyncTask<ShoppingCartCoupon, Void, Response> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Counted before the background work starts, so a toggle finishing on another row sees
            // this one as pending.
            sNrOfActiveCouponToggles++;
        }

        @Override
        public Response onDoInBackground(ShoppingCartCoupon... params) throws Exception {
            ShoppingCartCoupon coupon = params[0];
            final LockObject<Response> lockObject = new LockObject<>();

            // This asks for the opposite of the current selection, together with the cart's last
            // change date. The callbacks are observed on the main thread and record the outcome on
            // the lock object while this background thread waits.
            FacadeRestClientProvider.getInstance().getShoppingCartFacade().selectCoupon(new SelectCouponRequest(coupon.getId(), SharedDataBus.getInstance().getSharedData().shoppingCart.getLastChangeDate(), !coupon.isSelected())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response>() {
                @Override
                public void call(Response response) {
                    synchronized (lockObject) {
                        lockObject.mFinished = true;
                        lockObject.mResult = response;
                        lockObject.notifyAll();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    lockObject.mError = throwable;
                    lockObject.mFinished = true;
                    synchronized (lockObject) {
                        lockObject.notifyAll();
                    }
                }
            });


            // wait for answer and return or throw any occured error
            synchronized (lockObject) {
                // The loop re-checks mFinished, so a wakeup before either callback has run keeps
                // waiting.
                while (!lockObject.mFinished) {
                    lockObject.wait();
                }
            }
            if (lockObject.mError != null) {
                throw (Exception) lockObject.mError;
            }
            // A missing response is treated as a failure, so onSuccess always receives a result.
            if (lockObject.mResult == null) {
                throw new NullPointerException("API returned null as select coupon answer");
            }
            return lockObject.mResult;
        }

        @Override
        public void onError(Throwable error) {
            // The selection is left unchanged on failure, but the toggle still counts down so a
            // reload owed to other rows can still start.
            mCurrentToggleRequest = null;
            getPresentationModelChangeSupport().firePropertyChange("couponSpinnerVisible");
            checkReloadShoppingCartRequired();
        }

        @Override
        public void onSuccess(Response result) {
            // The local selection flips only after the server has accepted the change, and before
            // the cart reload.
            mCoupon.setSelected(!mCoupon.isSelected());
            mCurrentToggleRequest = null;
            getPresentationModelChangeSupport().refreshPresentationModel();
            // The flag is set before the check, so a reload happens either now or when the last
            // pending toggle finishes.
            sReloadShoppingCartRequired = true;
            checkReloadShoppingCartRequired();
        }

        /**
         * Example: toggles start on two rows, so the count is 2. The first succeeds, setting the
         * flag and leaving a count of 1, so there is no reload. The second fails, bringing the
         * count to 0 with the flag still set, so the cart reloads once and both counters reset.
         */
        public final void checkReloadShoppingCartRequired() {
            sNrOfActiveCouponToggles--;
            if (sNrOfActiveCouponToggles <= 0 && sReloadShoppingCartRequired) {
                // refresh shopping cart
                mMainModel.loadShoppingCartContent();
                // Resetting to zero also clamps a count that went below zero.
                sNrOfActiveCouponToggles = 0;
                sReloadShoppingCartRequired = false;
            }
        }
    }

    /**
     * Delete tasks never touch the shared toggle counters; they do not override onPreExecute.
     */
    public class DeleteCouponAsyncTask extends ErrorHandledAsyncTask<ShoppingCartCoupon, Void, Response> {
        @Override
        public Response onDoInBackground(ShoppingCartCoupon... params) throws Exception {
            ShoppingCartCoupon coupon = params[0];
            final LockObject<Response> lockObject = new LockObject<>();

            // Same blocking pattern as the toggle task, but deleteCoupon takes only the coupon id
            // and the cart's last change date.
            FacadeRestClientProvider.getInstance().getShoppingCartFacade().deleteCoupon(coupon.getId(), SharedDataBus.getInstance().getSharedData().shoppingCart.getLastChangeDate()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response>() {
                @Override
                public void call(Response response) {
                    synchronized (lockObject) {
                        lockObject.mFinished = true;
                        lockObject.mResult = response;
                        lockObject.notifyAll();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    lockObject.mError = throwable;
                    lockObject.mFinished = true;
                    synchronized (lockObject) {
                        lockObject.notifyAll();
                    }
                }
            });


            // wait for answer and return or throw any occured error
            synchronized (lockObject) {
                while (!lockObject.mFinished) {
                    lockObject.wait();
                }
            }
            if (lockObject.mError != null) {
                throw (Exception) lockObject.mError;
            }
            if (lockObject.mResult == null) {
                throw new NullPointerException("API returned null as select coupon answer");
            }
            return lockObject.mResult;
        }

        @Override
        public void onError(Throwable error) {
            // On failure the request is cleared so the spinner hides and taps work again; the cart
            // is not reloaded.
            mCurrentDeleteRequest = null;
            getPresentationModelChangeSupport().firePropertyChange("couponSpinnerVisible");
        }

        @Override
        public void onSuccess(Response result) {
            mCurrentDeleteRequest = null;
            // A successful delete reloads the cart immediately, whether or not toggles are still
            // pending.
            getPresentationModelChangeSupport().refreshPresentationModel();
            // refresh shopping cart
            mMainModel.loadShoppingCartContent();
        }
    }
}
