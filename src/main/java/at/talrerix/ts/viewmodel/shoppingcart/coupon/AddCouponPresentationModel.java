/*
 * Drives the add-coupon item of the shopping cart. When the item view is bound, it finds the code
 * field and close button and installs a validation action that sends the entered code to the
 * shopping-cart facade. Validation blocks the calling thread on a LockObject until the request,
 * run on the IO scheduler and observed on the main thread, delivers a response or an error. On
 * success it closes the item and reloads the cart through the shared
 * ShoppingCartPresentationModel. Both success and failure make the close button visible again
 * after validation hid it.
 */
package at.talrerix.ts.viewmodel.shoppingcart.coupon;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.AddCouponRequest;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.coupons.CouponCodeEditView;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.LockObject;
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
public class AddCouponPresentationModel extends BaseViewModel implements ItemPresentationModel<ShoppingCartPresentationModel.PaymentAddCouponView>
{

    /**
     * Owning cart model; it receives close requests, reloads cart content and resolves the info
     * message.
     */
    final public ShoppingCartPresentationModel mMainModel;

    /**
     * Both view references are set by updateData and cleared when it gets a null item view, so
     * onCloseAddCouponClicked needs an earlier bind with a real view.
     */
    public CouponCodeEditView mAddCouponEdit;
    public View mCloseAddCouponButton;

    public AddCouponPresentationModel(ShoppingCartPresentationModel mainModel)
    {
        mMainModel = mainModel;
    }

    public void onCloseAddCouponClicked()
    {
        mMainModel.onCloseAddCouponClicked();
        mAddCouponEdit.reset();
        // Posting defers resolveInfoMessage to the view's message queue, so it runs after the main
        // model's close handling and the field reset have completed.
        mAddCouponEdit.post(new Runnable()
        {
            @Override public void run()
            {
                mMainModel.resolveInfoMessage();
            }
        });
    }

    @Override public void updateData(ShoppingCartPresentationModel.PaymentAddCouponView data, final ItemContext context)
    {
        final View itemView = context.getItemView();

        // A null item view drops both references, so views from an earlier bind are no longer
        // held.
        if (itemView == null)
        {
            mCloseAddCouponButton = null;
            mAddCouponEdit = null;
        }
        else
        {
            mCloseAddCouponButton = itemView.findViewById(R.id.shopping_cart_add_coupon_close);
            mAddCouponEdit = (CouponCodeEditView) itemView.findViewById(R.id.shopping_cart_add_coupon_edit);

            // A new action is installed on the field each time updateData binds a real view.
            mAddCouponEdit.setValidationAction(new CouponCodeEditView.CodeValidationAction()
            {
                @Override public void onBeforeValidation()
                {
                    super.onBeforeValidation();
                    // Hidden while a request is in flight; onValidationSuccess and onException
                    // make it visible again.
                    mCloseAddCouponButton.setVisibility(View.INVISIBLE);
                }

                @Override public Object validateCode(String code) throws Exception
                {

                    // Shared between the subscription callbacks and this thread: mFinished signals
                    // completion, and mResult or mError carries the outcome.
                    final LockObject<Response> lockObject = new LockObject<>();
                    // The request carries the entered code and the cart's last change date taken
                    // from SharedDataBus.
                    FacadeRestClientProvider.getInstance().getShoppingCartFacade().addCoupon(
                            new AddCouponRequest(code, SharedDataBus.getInstance().getSharedData().shoppingCart.getLastChangeDate()))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Response>()
                            {
                                @Override public void call(Response response)
                                {
                                    synchronized (lockObject)
                                    {
                                        lockObject.mFinished = true;
                                        lockObject.mResult = response;
                                        // Wakes the thread waiting in validateCode once the result
                                        // is stored.
                                        lockObject.notifyAll();
                                    }
                                }
                            }, new Action1<Throwable>()
                            {
                                @Override public void call(Throwable throwable)
                                {
                                    lockObject.mError = throwable;
                                    lockObject.mFinished = true;

                                    synchronized (lockObject)
                                    {
                                        lockObject.notifyAll();
                                    }
                                }
                            });

                    // Block until the request has delivered a result or an error
                    synchronized (lockObject)
                    {
                        // The loop re-checks mFinished, so a callback that ran before wait is not
                        // missed, and a spurious wakeup simply waits again.
                        while (!lockObject.mFinished)
                        {
                            lockObject.wait();
                        }
                    }

                    // A recorded error is rethrown, so it reaches the validation action's caller
                    // as an exception.
                    if (lockObject.mError != null)
                        throw (Exception) lockObject.mError;

                    // A response that is null with no error is turned into a NullPointerException
                    // that carries a message.
                    if(lockObject.mResult == null)
                        throw new NullPointerException("API returned null as add coupon answer");
                    else
                        return lockObject.mResult;
                }

                @Override public void onValidationSuccess(Object response)
                {
                    super.onValidationSuccess(response);
                    mCloseAddCouponButton.setVisibility(View.VISIBLE);
                    // Closes the item and resets the field before the cart content is reloaded.
                    onCloseAddCouponClicked();
                    mMainModel.loadShoppingCartContent();
                }

                @Override public boolean onException(Throwable error)
                {
                    // Returns the base class's decision unchanged; this override only restores the
                    // close button.
                    boolean result = super.onException(error);
                    mCloseAddCouponButton.setVisibility(View.VISIBLE);
                    return result;
                }
            });
        }

        // Runs whether or not an item view was found.
        mMainModel.resolveInfoMessage();
    }
}
