/*
 * Shows the logged-in customer's coupons as a recycler list and keeps that list in sync with the
 * add-coupon and coupon-detail screens it opens for results. The coupons are cached in
 * mCouponList. createOrLoadContent refills the cache through the blocking loadCouponsFromProfile
 * only when it is empty of data or a reload flag is passed. onActivityResult edits the cache in
 * place, putting an added coupon on top or removing a deleted one by id, then rebuilds the items.
 * When a result carries no coupon it falls back to reloadItemsFromServer. A deleted coupon that is
 * unlocked and still valid gets an undo snackbar that adds it back by its code.
 */
package at.talrerix.ts.coupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.coupons.CustomerCoupon;
import at.talrerix.ts.api.core.model.coupons.CustomerCouponsResponse;
import at.talrerix.ts.coupons.data.CouponData;
import at.talrerix.ts.coupons.task.AddCouponToCustomerAccountAsyncTask;
import at.talrerix.ts.coupons.viewholder.CustomerCouponViewHolder;
import at.talrerix.ts.coupons.viewholder.MyCouponsHeaderViewHolder;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SnackbarHelper;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.RecyclerViewFragment;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnClickListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewContent;
import at.talrerix.ts.views.recyclerview.v2.item.data.TextItemData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.webservice.api.SessionTimeoutHandler;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.functions.Action1;

public class MyCouponsActivityFragment extends RecyclerViewFragment {
    /**
     * Distinct request codes let onActivityResult tell a detail-screen result apart from an
     * add-coupon result.
     */
    private static final int REQUEST_CODE_SHOW_COUPON = 4563;
    private static final int REQUEST_CODE_ADD_COUPON = 6893;

    /**
     * Cached coupons in display order, with new additions inserted at index 0; null means nothing
     * has been loaded yet, which forces a server fetch on the next createOrLoadContent.
     */
    public List<CustomerCoupon> mCouponList = null;

    /**
     * Error Snackbar for Undo Toast
     */
    public SnackbarHelper mSnackbarHelper;

    public View mBackButton;
    public View mAddCouponButton;

    /**
     * Passes the fragment layout plus the ids of its list view and progress view to the base
     * class.
     */
    public MyCouponsActivityFragment() {
        super(R.layout.fragment_my_coupons, R.id.customer_coupons_listview, R.id.customer_coupons_progress);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Bundle arguments = getArguments();
        // A coupon code passed in through newInstance arguments opens the add-coupon screen with
        // that code as soon as the fragment starts.
        if (arguments != null && arguments.containsKey("couponCode")) {
            AddCouponToCustomerAccountActivity.startActivityForResult(this, REQUEST_CODE_ADD_COUPON, arguments.getString("couponCode"));
            // Removing the key makes this a one-shot launch, so returning from the add screen
            // (which triggers onStart again) does not open it a second time.
            arguments.remove("couponCode");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a logged-in user a new session is requested and the activity is finished; the
        // view is still inflated and wired below and returned.
        if (!UserHelper.isUserLoggedIn()) {
            SessionTimeoutHandler.requestNewSessionAndReturnToHomeScreen();
            getActivity().finish();
        }
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        mBackButton = view.findViewById(R.id.my_coupons_back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is forwarded only when the host is a MyCouponsActivity; in any other
                // host the back button does nothing.
                if (getActivity() instanceof MyCouponsActivity) {
                    ((MyCouponsActivity) getActivity()).onBackButtonClick();
                }
            }
        });

        mAddCouponButton = view.findViewById(R.id.my_coupons_add_coupon_button);
        mAddCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCouponToCustomerAccountActivity.startActivityForResult(MyCouponsActivityFragment.this, REQUEST_CODE_ADD_COUPON);
            }
        });

        final View bottomErrorContainer = view.findViewById(R.id.bottom_error_container);
        // The snackbar helper exists only if the layout has a bottom_error_container; otherwise
        // mSnackbarHelper stays null and the undo snackbar in onActivityResult is skipped.
        if (bottomErrorContainer == null) {
            L.debug(MyCouponsActivityFragment.class.getSimpleName(), "onCreateView", "snackbar view not set!");
        } else {
            mSnackbarHelper = new SnackbarHelper(getActivity(), bottomErrorContainer);
        }

        return view;
    }

    @Override
    public RecyclerViewContent createOrLoadContent(Bundle args) throws Throwable {
        final RecyclerViewContent recyclerViewContent = new RecyclerViewContent();
        // reload or load from API
        if (mCouponList == null || (args != null && args.getBoolean("reloadFromServer", false))) {
            // The server is called on the first load or when the args carry reloadFromServer=true
            // (see reloadItemsFromServer); a plain reload reuses the cached list, so local edits
            // made in onActivityResult appear without a network call.
            mCouponList = loadCouponsFromProfile();
        }

        // A null or empty result produces a single text item instead of coupon rows.
        if (mCouponList == null || mCouponList.isEmpty()) {
            // show empty list
            final TextItemData.Builder textItemBuilder = new TextItemData.Builder(getActivity());
            textItemBuilder.setText("#coupon.overview.emptyList.text");
            textItemBuilder.setMarginTopDp(14);
            textItemBuilder.setMarginLeftDp(16);
            textItemBuilder.setMarginRightDp(16);
            textItemBuilder.fontSizeSp(14);
            textItemBuilder.typeFace(TSTypeFaces.FR);
            textItemBuilder.setColor(R.color.oebb_grey_1);

            final TextItemData textItem = textItemBuilder.build();
            recyclerViewContent.add(textItem);
        } else {
            // Each coupon becomes one CouponData row, in list order; tapping a row opens the
            // detail screen with REQUEST_CODE_SHOW_COUPON, so a deletion made there comes back
            // through onActivityResult.
            for (final CustomerCoupon customerCoupon : mCouponList) {
                final CouponData couponData = new CouponData(customerCoupon, new OnClickListener<CouponData>() {
                    @Override
                    public void onClick(View source, CouponData clickedItem) {
                        CustomerCouponDetailActivity.startForResult(MyCouponsActivityFragment.this, REQUEST_CODE_SHOW_COUPON, clickedItem.getCoupon());
                    }
                });

                recyclerViewContent.add(couponData);
            }
        }
        return recyclerViewContent;
    }

    @Override
    public MainViewHolder createViewHolderFor(LayoutInflater inflater, ViewGroup parent, ItemViewType type) {
        // Only the header and coupon view types get coupon-specific layouts; every other type is
        // left to the base class.
        switch (type) {
            case MY_COUPONS_HEADER:
                return new MyCouponsHeaderViewHolder(inflater.inflate(R.layout.viewholder_my_coupons_header, parent, false));
            case COUPON:
                return new CustomerCouponViewHolder(inflater.inflate(R.layout.viewholder_my_coupons_item, parent, false));
            default:
                return super.createViewHolderFor(inflater, parent, type);
        }
    }

    // blocks the calling thread until the coupons from the customer profile have been loaded
    public final List<CustomerCoupon> loadCouponsFromProfile() throws Throwable {
        // These three holders are shared with the two callbacks, and tempCouponList also serves as
        // the monitor for wait and notifyAll.
        final AtomicReference<List<CustomerCoupon>> tempCouponList = new AtomicReference<>();
        final AtomicReference<Throwable> asyncException = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean(false);

        FacadeRestClientProvider.getInstance().getCouponFacade().getActiveCouponsFromCustomerProfileOnly()
                .subscribe(new Action1<CustomerCouponsResponse>() {
            @Override
            public void call(CustomerCouponsResponse customerCouponsResponse) {
                // The list is stored before done is set under the lock, so the waiting thread sees
                // the list once it wakes.
                tempCouponList.set(customerCouponsResponse.getCustomerCoupons());
                synchronized (tempCouponList) {
                    done.set(true);
                    tempCouponList.notifyAll();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failure is only recorded here and rethrown on the calling thread after the
                // wait ends.
                asyncException.set(throwable);
                synchronized (tempCouponList) {
                    done.set(true);
                    tempCouponList.notifyAll();
                }
            }
        });
        synchronized (tempCouponList) {
            // Parks the calling thread until one of the two callbacks has marked the call done.
            // A callback that fired before this point is seen through the flag. It must not run
            // on the main thread, or a callback delivered there could never run.
            while (!done.get()) {
                tempCouponList.wait();
            }
        }
        // The error is checked first. On success the response's list is returned as is; a null
        // list then falls into the empty-list text in createOrLoadContent.
        if (asyncException.get() != null) {
            throw asyncException.get();
        } else {
            return tempCouponList.get();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Items are refreshed on every resume, including after returning from the add or detail
        // screen.
        refreshItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_ADD_COUPON) {
            // coupon added
            if (resultCode == Activity.RESULT_OK) {

                // A RESULT_OK that carries no intent, or no coupon in it, triggers a full server
                // reload; otherwise the returned coupon is inserted locally and no fetch is
                // needed.
                if (data == null) {
                    // no extras? reload from server
                    reloadItemsFromServer();
                } else {
                    final CustomerCoupon customerCoupon = AddCouponToCustomerAccountActivity.getCouponFromResult(data);
                    if (customerCoupon == null) {
                        // no coupon? reload from server
                        reloadItemsFromServer();
                    } else {
                        // add coupon on top of list
                        if (mCouponList == null) {
                            mCouponList = new ArrayList<>();
                        }
                        // Index 0 puts the newly added coupon at the top of the list; reloadItems
                        // then rebuilds the rows from the cache.
                        mCouponList.add(0, customerCoupon);
                        reloadItems();
                    }
                }
            }


        } else if (requestCode == REQUEST_CODE_SHOW_COUPON) {
            // coupon removed
            if (resultCode == 1) {

                // The detail screen reports a deletion with result code 1. A missing intent or a
                // missing coupon leads to a full reload, as in the add branch.
                if (data == null) {
                    // no extras? reload from server
                    reloadItemsFromServer();
                } else {
                    final CustomerCoupon deletedCoupon = CustomerCouponDetailActivity.getDeletedCouponFromResult(data);
                    if (deletedCoupon == null) {
                        // no coupon? reload from server
                        reloadItemsFromServer();
                    } else {
                        // deleted coupon by id
                        mCouponList.remove(new Object() {
                            // List.remove(Object) calls equals on its argument with each element,
                            // so this object matches the first coupon with the same kdbId. The
                            // coupon class's own equals is never consulted, and with no match the
                            // list is left unchanged.
                            @Override
                            public boolean equals(Object other) {
                                if (other instanceof CustomerCoupon) {
                                    return ((CustomerCoupon) other).getKdbId() == deletedCoupon.getKdbId();
                                }
                                return false;
                            }
                        });
                        reloadItems();

                        // Undo is offered only when the helper exists, the deleted coupon is not
                        // locked, and its validTo date is still in the future.
                        if (mSnackbarHelper != null && !deletedCoupon.isLocked() && DateUtils.isInFuture(deletedCoupon.getValidTo())) {
                            mSnackbarHelper.show(
                                    SnackbarHelper.SnackbarType.CUSTOMER_COUPON_UNDO,
                                    "#coupon.detail.removedCoupon.toast.text",
                                    "#coupon.detail.removedCoupon.undo.button",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Undo adds the deleted coupon back by its code in an
                                            // async task. On success the snackbar is dismissed and
                                            // the returned coupon goes on top; if no coupon comes
                                            // back, the list is reloaded from the server instead.
                                            // A failure is passed to resolveAndShowReport.
                                            new AddCouponToCustomerAccountAsyncTask(getActivity(), new AddCouponToCustomerAccountAsyncTask.OnAddCouponToCustomerAccountListener() {
                                                @Override
                                                public void onSuccessfullyAdded(CustomerCoupon coupon) {
                                                    mSnackbarHelper.dismiss();
                                                    if (coupon == null) {
                                                        reloadItemsFromServer();
                                                    } else {
                                                        mCouponList.add(0, coupon);
                                                        // refresh all
                                                        reloadItems();
                                                    }
                                                }

                                                @Override
                                                public void onAddFailed(Throwable t) {
                                                    // handle error
                                                    resolveAndShowReport(t);
                                                }
                                            }).execute(deletedCoupon.getCode());
                                        }
                                    });
                            // dismiss snackbar after 3 seconds
                            mSnackbarHelper.getView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Posting on the snackbar's own view runs the dismissal on the
                                    // main thread 3000 ms later, whether or not undo was tapped.
                                    mSnackbarHelper.dismiss();
                                }
                            }, 3000);
                        }
                    }
                }
            }
        }
    }

    public final void reloadItemsFromServer() {
        // The reloadFromServer flag is what makes createOrLoadContent bypass the cached list and
        // call loadCouponsFromProfile again.
        Bundle args = new Bundle();
        args.putBoolean("reloadFromServer", true);
        reloadItems(args);
    }

    /**
     * Args may carry a couponCode, which onStart uses to open the add-coupon screen directly.
     */
    public static final MyCouponsActivityFragment newInstance(Bundle args) {
        MyCouponsActivityFragment fragment = new MyCouponsActivityFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
