/*
 * Presents whichever disclaimer the stored session asks for and sends the customer's permission
 * choice to the server. After a 500 ms delay it reads the ApiSession and opens the terms screen,
 * the full newsletter disclaimer, or a teaser dialog. The teaser leads either to the full
 * disclaimer or to sending a decline. Once the newsletter disclaimer has been presented, the
 * session flag is cleared and the session is saved, so it is not offered again. One shared
 * instance is used, and its Handler is tied to the Looper of the thread that first initializes the
 * class.
 */
package at.talrerix.ts.disclaimer;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.permissions.CustomerPermissionsResponse;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DisclaimerHelper {
    public static final DisclaimerHelper Instance = new DisclaimerHelper();
    public final Handler mHandler = new Handler();

    /**
     * The lock only covers posting the runnable; the runnable runs later on the handler's thread,
     * outside the lock.
     */
    public synchronized void showPersonalNewsletterDisclaimerIfNeeded(final Activity activity) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiSession apiSession = ApiSessionStorageManager.getApiSession();
                if (apiSession != null) {
                    // Terms take precedence. When they are shown, the newsletter flag is left set
                    // and can only come up on a later call.
                    if (apiSession.getShowTermsAndConditions()) {
                        // These request codes are what the passed activity receives in
                        // onActivityResult.
                        activity.startActivityForResult(TermsAndConditionsDisclaimerActivity.getIntent(activity), 1744);
                    } else if (apiSession.isShowPersonalNewsletterDisclaimer()) {
                        // A first login goes straight to the full disclaimer, while other logins
                        // get the shorter teaser dialog first.
                        if (apiSession.isFirstLogin()) {
                            DisclaimerFullActivity.Builder builder = new DisclaimerFullActivity.Builder();
                            builder.show(activity, 6939);
                        } else {
                            showPersonalNewsletterDialog(activity);
                        }
                        // The flag is cleared as soon as something is shown, before the user
                        // answers, so leaving the screen does not bring it back.
                        apiSession.resetShowPersonalNewsletterDisclaimer();
                        ApiSessionStorageManager.setApiSession(apiSession);
                    }
                }
            }
        }, 500L);
    }

    public final synchronized void showPersonalNewsletterDialog(final Activity activity) {
        final DialogHelper.Builder builder = new DialogHelper.Builder(activity, "INFO_DIALOG");
        // Not cancelable, so the dialog can only be closed by one of its two buttons.
        builder.cancelable(false);
        builder.title(Wording.getString("#general.customerPermissions.personalNewsletter.disclaimer.teaser.title"));
        builder.message(Wording.getString("#general.customerPermissions.personalNewsletter.disclaimer.teaser.text"));
        builder.positiveButtonText(Wording.getString("#general.customerPermissions.personalNewsletter.disclaimer.teaser.button.confirm"));
        builder.positiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    DisclaimerFullActivity.Builder builder = new DisclaimerFullActivity.Builder();
                    builder.show(activity, 6939);
                }
            }
        });
        builder.negativeButtonText(Wording.getString("#general.customerPermissions.personalNewsletter.disclaimer.teaser.button.cancel"));
        builder.negativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining in the teaser sends false straight away and never opens the full
                // disclaimer.
                DisclaimerHelper.this.sendPermissionFlagToServer(false);
            }
        });
        builder.buildAndShow();
    }

    /**
     * Sends no newsletter value, and ignores both the response and any error, so callers never
     * learn whether the flag reached the server.
     */
    public void sendPermissionFlagToServer(boolean hasAccepted) {
        FacadeRestClientProvider.getInstance().getUserDataFacade()
                .putCustomerPermissions(hasAccepted, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CustomerPermissionsResponse>() {
                    @Override
                    public void call(CustomerPermissionsResponse response) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {

                    }
                });

    }
}
