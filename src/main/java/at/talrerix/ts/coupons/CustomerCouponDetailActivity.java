/*
 * Shows one customer coupon, which arrives as JSON in the "coupon" extra, and lets a logged-in
 * user remove it or get its PDF. onCreate decodes the coupon once into mCoupon, fills the text
 * views and builds the details view from HTML. Removal runs through
 * DeleteCouponFromCustomerAccountAsyncTask, which reports back through onSuccessfullyDeleted or
 * onDeleteFailed; on success the coupon goes back to the caller as result code 1. Printing first
 * checks the storage permission, then opens a PDF already on the device or downloads it through
 * the coupon facade while a progress notification is shown.
 */
package at.talrerix.ts.coupons;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.coupons.CustomerCoupon;
import at.talrerix.ts.api.core.model.coupons.PdfResponse;
import at.talrerix.ts.core.ErrorInfo;
import at.talrerix.ts.coupons.task.DeleteCouponFromCustomerAccountAsyncTask;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.rxbus.PostPaymentBus;
import at.talrerix.ts.utils.ErrorHandledActivity;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.pricedetails.PriceTextUtil;
import at.talrerix.ts.views.widget.TextView;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import retrofit.RetrofitError;

import rx.functions.Action1;

public class CustomerCouponDetailActivity extends ErrorHandledActivity implements
        DeleteCouponFromCustomerAccountAsyncTask.OnAddCouponToCustomerAccountListener, ActivityCompat.OnRequestPermissionsResultCallback {


    public TextView mValidFromView;
    public TextView mValidToView;
    public TextView mIssueDateView;
    public TextView mValueView;
    public TextView mDescriptionTextView;
    public TextView mDetailsTextView;
    public TextView mCodeView;
    /**
     * Non-null only while a deletion is running; both delete callbacks set it back to null, and
     * onRemoveCouponClicked uses it to ignore repeated taps.
     */
    public DeleteCouponFromCustomerAccountAsyncTask mDeleteTask;
    /**
     * Decoded in onCreate from the "coupon" extra; the other methods read it without checking for
     * null.
     */
    public CustomerCoupon mCoupon;

    /**
     * Starts from the fragment so that the result is delivered to that fragment, while the slide
     * transition is set on its host activity.
     */
    public static final void startForResult(Fragment fragment, int requestCode, final CustomerCoupon data) {
        Intent pintent = createIntent(fragment.getActivity(), data);
        fragment.startActivityForResult(pintent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
    }

    public static final Intent createIntent(final Activity activity, final CustomerCoupon data) {
        Intent pintent = new Intent(activity, CustomerCouponDetailActivity.class);

        // A null coupon adds no extra to the intent.
        if (data != null) {
            pintent.putExtra("coupon", GsonHelper.getGson().toJson(data));
        }
        return pintent;
    }

    /**
     * Reads the same "coupon" key that onSuccessfullyDeleted writes into the result intent.
     */
    public static final CustomerCoupon getDeletedCouponFromResult(final Intent data) {
        return GsonHelper.getGson().fromJson(data.getStringExtra("coupon"), CustomerCoupon.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShouldGoBackToHomeScreenWhenSessionIsInvalid = false;

        // Throws instead of redirecting, so callers may start this screen only for a logged-in
        // user.
        if (!UserHelper.isUserLoggedIn()) {
            throw new IllegalStateException("anonym user may not come to this screen");
        }

        setContentView(R.layout.activity_customer_coupon_detail);

        this.mCoupon = GsonHelper.getGson().fromJson(this.getIntent().getStringExtra("coupon"), CustomerCoupon.class);

        this.mValueView = findViewById(R.id.customer_coupon_value);
        this.mCodeView = findViewById(R.id.customer_coupon_code);
        this.mValidFromView = findViewById(R.id.customer_coupon_valid_from);
        this.mValidToView = findViewById(R.id.customer_coupon_valid_to);
        this.mIssueDateView = findViewById(R.id.customer_coupon_issue_date);
        this.mDescriptionTextView = findViewById(R.id.customer_coupon_description);
        this.mDetailsTextView = findViewById(R.id.customer_coupon_details);
        this.mDetailsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView mPrintButton = findViewById(R.id.customer_coupon_print_button);

        // A text value from the coupon takes priority; without one, only a coupon of type MONETARY
        // shows a euro amount, and for any other coupon the value view is hidden.
        if (mCoupon.getCurrentValueAsText() == null) {
            if (mCoupon.hasType("MONETARY")) {
                this.mValueView.setText(PriceTextUtil.getEuroText(mCoupon.getCurrentValue()));
                this.mValueView.setVisibility(View.VISIBLE);
            } else {
                this.mValueView.setVisibility(View.GONE);
            }
        } else {
            this.mValueView.setText(mCoupon.getCurrentValueAsText());
            this.mValueView.setVisibility(View.VISIBLE);
        }

        // Spaces are removed before the code is formatted, so "12 34" and "1234" give the same
        // display.
        mCodeView.setText(TextUtils.formatNumbersAsCode(mCoupon.getCode().replace(" ", "")));
        mValidToView.setText(OebbDateFormater.format_(OebbDateFormater.Format.D_MMM_YYYY, mCoupon.getValidTo()));
        mValidFromView.setText(OebbDateFormater.format_(OebbDateFormater.Format.D_MMM_YYYY, mCoupon.getValidFrom()));
        mIssueDateView.setText(OebbDateFormater.format_(OebbDateFormater.Format.D_MMM_YYYY, mCoupon.getIssueDate()));

        // Collects HTML in this order: redemption channels, minimum cart value, conditions, the
        // no-cash notice with a line break, then the terms link; each of the first parts ends with
        // a space.
        String text = "";

        if (mCoupon.getRedemptionChannelsText() != null) {
            String redemptionChannels = mCoupon.getRedemptionChannelsText().getValue();
            if (!Utils.isNullOrEmpty(redemptionChannels)) {
                text += redemptionChannels + " ";
            }
        }

        if (mCoupon.getMinShoppingCartValue() != null) {
            // MessageFormat puts the minimum cart value into the placeholder of the wording text.
            text += MessageFormat.format(Wording.getString("#coupon.detail.coupon.minShoppingCartValue.text"), mCoupon.getMinShoppingCartValue()) + " ";
        }

        if (mCoupon.getRedemptionConditionsText() != null) {
            String conditions = mCoupon.getRedemptionConditionsText().getValue();
            if (!Utils.isNullOrEmpty(conditions)) {
                text += conditions + " ";
            }
        }

        text += Wording.getString("#coupon.detail.coupon.noCashConversion") + "<br>";

        if (mCoupon.getRedemptionDetails() != null) {

            InternationalString urlText = this.mCoupon.getRedemptionDetails().getUrl();
            if (urlText != null) {
                String url = urlText.getValue();
                if (!Utils.isNullOrEmpty(url)) {
                    // The anchor opens only when the redemption details have a non-empty URL.
                    text += "<a href=\"" + url + "\">";
                }
            }

            InternationalString terms = this.mCoupon.getRedemptionDetails().getText();
            if (terms != null && !Utils.isNullOrEmpty(terms.getValue())) {
                // The terms text is appended after the URL part and closes the anchor.
                text += terms + "</a>";
            }
        }

        if (this.mCoupon.getValueDescription() == null) {
            this.mDescriptionTextView.setVisibility(View.GONE);
        } else {
            this.mDescriptionTextView.setText(this.mCoupon.getValueDescription());
            this.mDescriptionTextView.setVisibility(View.VISIBLE);
        }

        // The markup becomes spans here, and the LinkMovementMethod set earlier makes the anchor
        // clickable.
        this.mDetailsTextView.setText(Html.fromHtml(text));

        View couponCode = findViewById(R.id.customer_coupon_container);
        // The wave bitmap is tinted through SRC_IN, mirrored across and repeated down so that it
        // fills the coupon container; mutate keeps the tint off other drawables that share the
        // same state.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_coupon_wave));
        drawable.mutate().setColorFilter(this.getResources().getColor(R.color.background_voucher_lines), PorterDuff.Mode.SRC_IN);
        drawable.setTileModeX(Shader.TileMode.MIRROR);
        drawable.setTileModeY(Shader.TileMode.REPEAT);

        couponCode.setBackground(drawable);
    }

    /**
     * Only one deletion runs at a time; taps are ignored until a callback clears mDeleteTask.
     */
    public void onRemoveCouponClicked(View view) {
        if (mDeleteTask == null) {
            mDeleteTask = new DeleteCouponFromCustomerAccountAsyncTask(this, this);
            mDeleteTask.execute(mCoupon.getKdbId());
        }
    }

    public void onPrintCouponClicked(View view) {

        // Asks for the permission at runtime only from Android M on; on older versions the
        // download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //If Permission is denied
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // Request code 1 is the value that onRequestPermissionsResult checks for.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                //If Permission is alredy granted
                downloadOrOpenCouponPdf();
            }
        } else {
            downloadOrOpenCouponPdf();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty result array counts as a denial, so the toast is shown and nothing is
            // downloaded.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Permission granted
                downloadOrOpenCouponPdf();

            } else {

                //Permission denied
                Toast.makeText(this, Wording.getString("#coupon.detail.error.missingFilePermission"), Toast.LENGTH_LONG).show();
            }
        }
    }

    // check if file exists already, then open else download
    public final void downloadOrOpenCouponPdf() {
        // The name is built from the coupon code, and pdfExists adds ".pdf"; code "AB12" gives
        // "Gutscheine_OEBB_AB12.pdf".
        String localFileName = "Gutscheine_OEBB_" + mCoupon.getCode();
        if (!pdfExists(localFileName)) {

            // The notification uses the fixed id 2222, so each later update from this method
            // replaces the same notification; setProgress(100, 0, true) shows an indeterminate
            // bar.
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "NOTIFICATIONS_COUPON_DOWNLOAD_CHANNEL");
            final int notifyConst = 2222;
            final NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder.setContentTitle(Wording.getString("#coupon.detail.message.title"));
            mBuilder.setContentText(Wording.getString("#coupon.detail.message.downloadInProgress"));
            mBuilder.setSmallIcon(R.drawable.ic_delivery_pdf);
            mBuilder.setProgress(100, 0, true);
            mNotifyManager.notify(notifyConst, mBuilder.build());
            // On success the response goes to PostPaymentBus.writeAndOpenPdf with the same
            // builder, manager and id, so that method can update the progress notification.
            FacadeRestClientProvider.getInstance().getCouponFacade().getCouponPDF(mCoupon.getKdbId()).subscribe(new Action1<PdfResponse>() {
                @Override
                public void call(final PdfResponse ticketsPdf) {
                    try {
                        PostPaymentBus.writeAndOpenPdf(ticketsPdf, mBuilder, CustomerCouponDetailActivity.this, mNotifyManager, notifyConst);
                    } catch (IOException e) {
                        // The IOException is handled on the UI thread, the same as a request
                        // error.
                        CustomerCouponDetailActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                handlePdfCouponDownloadFailed(mBuilder, mNotifyManager, notifyConst, e);
                            }
                        });
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(final Throwable t) {
                    // Posts to the UI thread, so failure handling runs on the main thread whatever
                    // thread the error arrives on.
                    CustomerCouponDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handlePdfCouponDownloadFailed(mBuilder, mNotifyManager, notifyConst, t);
                        }
                    });
                }
            });
        } else {
            // open existing PDF
            Intent intent = Utils.getOpenPdfIntent(this, localFileName);
            // When no opening intent can be built, nothing is shown.
            if (intent != null) {
                Utils.showPDFIntent(intent, this);
            }
        }
    }

    public final boolean pdfExists(String localFileName) {
        // From Android Q on, the check searches the external MediaStore files by display name;
        // earlier versions look for the file in the public Downloads folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] projection = new String[]{MediaStore.Files.FileColumns.DISPLAY_NAME};
            String where = MediaStore.Files.FileColumns.DISPLAY_NAME + " = ?";
            Uri MediaFileUri;

            MediaFileUri = MediaStore.Files.getContentUri("external");
            String[] selectionArgs = new String[]{localFileName + ".pdf"};
            Cursor cursor = this.getContentResolver().query(MediaFileUri, projection, where, selectionArgs, "");
            // A null cursor counts as not found, so the PDF is downloaded again.
            if (cursor == null) {
                return false;
            }
            int count = cursor.getCount();
            cursor.close();
            return count > 0;
        } else {
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + localFileName + ".pdf");
            return f.exists();
        }
    }

    /**
     * Marks the notification as failed by replacing its text and removing the progress bar under
     * the same id, then reports the error. Server status 555 with API error code 16074 shows the
     * general error, any other 555 shows the wrapped server error, and every other failure goes to
     * resolveAndShowReport.
     */
    public final void handlePdfCouponDownloadFailed(final NotificationCompat.Builder mBuilder, final NotificationManager mNotifyManager, int notifyConst, final Throwable ex) {
        final String message = Wording.getString("#coupon.detail.message.downloadFailed");
        mBuilder.setContentText(message);
        mBuilder.setProgress(0, 0, false);
        mNotifyManager.notify(notifyConst, mBuilder.build());

        if (ex instanceof RetrofitError) {
            TsServerException newException = new TsServerException((RetrofitError) ex);

            if (newException.getApiStatus() == 555) {
                if (newException.getApiErrorCode() == 16074) {
                    showReport(ErrorInfo.GENERAL_ERROR, ex);
                } else {
                    showReport(new TsException(newException), ex);
                }
            } else {
                resolveAndShowReport(ex);
            }
        } else {
            resolveAndShowReport(ex);
        }
    }

    @Override
    public void onSuccessfullyDeleted() {
        // Clearing the task reference lets a later tap start a new deletion.
        this.mDeleteTask = null;
        Intent pintent = new Intent();

        if (mCoupon != null) {
            pintent.putExtra("coupon", GsonHelper.getGson().toJson(mCoupon));
        }

        // Result code 1 carries the coupon JSON, which the caller reads back with
        // getDeletedCouponFromResult.
        setResult(1, pintent);
        finish();
    }

    @Override
    public void onDeleteFailed(Throwable ex) {
        this.mDeleteTask = null;
        if (ex instanceof RetrofitError) {
            TsServerException newException = new TsServerException((RetrofitError) ex);

            if (newException.getApiStatus() == 555) {
                showReport(new TsException(newException), ex);
            } else {
                resolveAndShowReport(ex);
            }
        } else {
            resolveAndShowReport(ex);
        }
    }

    /**
     * The View parameter matches a click handler signature; the call goes to onBackPressed so the
     * same reverse transition is used.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so that the closing animation is the reverse of the one used to open the
        // screen.
        overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }
}
