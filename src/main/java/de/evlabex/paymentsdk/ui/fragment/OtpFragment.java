/*
 * Shows a screen for entering a one-time code during payment and hands the entered code back to
 * whoever opened the hosting activity. onCreateView reads the page style and an OtpBundle from the
 * activity's intent extras. It styles the views and fills in the info text and amount. It then
 * enables submit only while the input is non-empty. On submit, finishWithResult writes the code
 * into the bundle and returns it either as an activity result or as a local broadcast, then
 * finishes the activity. The view fields must all be bound before applyStyle runs, because styling
 * touches every one of them.
 */
package de.evlabex.paymentsdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.api.models.xml.OtpBundle;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelper;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.models.PaymentPageStyle;

import java.util.Currency;

public class OtpFragment extends Fragment {
    public ImageView backButton;
    public TextView orderTotalLabel;
    public TextView otpLabel;
    public TextView errorLabel;
    public View orderTotalWrapper;
    public PaymentPageStyle pageStyle;
    public TextView infoLabel;
    public TextView amountLabel;
    public EditText codeInput;
    public Button submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.paymentsdk_f_otp, container, false);

        codeInput = rootView.findViewById(R.id.paymentsdk_a_otp_input);
        infoLabel = rootView.findViewById(R.id.paymentsdk_a_otp_info);
        submitButton = rootView.findViewById(R.id.paymentsdk_a_otp_submit);
        otpLabel = rootView.findViewById(R.id.paymentsdk_a_otp_label);
        errorLabel = rootView.findViewById(R.id.paymentsdk_a_otp_error_label);

        // This must precede applyStyle, which uses orderTotalWrapper, amountLabel, orderTotalLabel
        // and backButton.
        this.bindViews(rootView);

        // The hosting intent must carry extras; a missing or null STYLE entry falls back to a
        // default PaymentPageStyle, so later code never sees a null style.
        pageStyle = (PaymentPageStyle) getActivity().getIntent().getExtras().getSerializable("STYLE");
        if (pageStyle == null) {
            pageStyle = new PaymentPageStyle();
        }
        // The pageStyle parameter and the pageStyle field are the same object here, so the
        // parameter-based and field-based lookups inside applyStyle agree.
        applyStyle(pageStyle, new PaymentPageStyle(), rootView);

        // This may be null; in that case the placeholders stay in the info text, the amount label
        // is left as inflated, and submit returns a null bundle.
        final OtpBundle otpBundle = (OtpBundle) getActivity().getIntent().getExtras().getSerializable("TAG_OTP_RESULT_DATA");
        // Submit starts disabled. The watcher below enables it once the text has at least one
        // character and disables it again when the field is emptied.
        submitButton.setEnabled(false);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the error label, so a "previous attempt failed" hint disappears
                // as soon as the user starts retyping.
                errorLabel.setVisibility(View.INVISIBLE);
                submitButton.setEnabled(s.length() > 0);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false means no finish reason is attached, so the receiver sees a normal
                // submission.
                finishWithResult(otpBundle, false);
            }
        });

        String content = getString(R.string.paymentsdk_otp_info);
        if (otpBundle != null) {
            setAmountText(otpBundle.getAmount(), otpBundle.getCurrency());
            // Example: with amount "12.50" and currency "EUR", every "{0}" becomes "12.50", every
            // "{1}" becomes "EUR", and every "<br />" becomes a newline. Only the first "<b>" and
            // the first "</b>" are stripped.
            content = content.replaceAll("\\{0\\}", otpBundle.getAmount()).replaceAll("\\{1\\}", otpBundle.getCurrency())
                    .replaceAll("<br />", "\n").replaceFirst("<b>", "").replaceFirst("</b>", "");
            // Any attempt count above zero shows the error label from the start; it hides again on
            // the first edit.
            if (otpBundle.getOtpAttemptsCount() > 0) {
                errorLabel.setVisibility(View.VISIBLE);
            }
        }

        infoLabel.setText(content);

        return rootView;
    }

    private void applyTypeface(@NonNull final Typeface typeface) {
        codeInput.setTypeface(typeface);
        infoLabel.setTypeface(typeface);
        submitButton.setTypeface(typeface);
        orderTotalLabel.setTypeface(typeface);
        amountLabel.setTypeface(typeface);
        otpLabel.setTypeface(typeface);
        errorLabel.setTypeface(typeface);
    }

    private void bindViews(View view) {
        this.orderTotalLabel = view.findViewById(R.id.paymentsdk_order_total_label);
        this.orderTotalWrapper = view.findViewById(R.id.paymentsdk_order_total_wrapper);
        this.amountLabel = view.findViewById(R.id.paymentsdk_amount_label);
        this.backButton = view.findViewById(R.id.paymentsdk_toolbar_back);

        View toolbarBackWrapper = view.findViewById(R.id.paymentsdk_toolbar_back_wrapper);

        toolbarBackWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * The code is copied into the bundle itself, so the same object carries both the original data
     * and the user's answer. With dismissed true, a BACK_PRESSED finish reason is added as well.
     */
    private void finishWithResult(@Nullable final OtpBundle otpBundle, boolean dismissed) {
        Intent resultIntent = new Intent();
        if (otpBundle != null) {
            otpBundle.setCode(codeInput.getText().toString());
        }
        resultIntent.putExtra("TAG_OTP_RESULT_DATA", otpBundle);
        if (dismissed) {
            resultIntent.putExtra("TAG_FINISH_REASON", ResponseHelper.FINISH_REASON.BACK_PRESSED);
        }
        // getCallingActivity is null when the activity was not started for a result, so the result
        // is sent as a local broadcast with this action instead.
        if (getActivity().getCallingActivity() == null) {
            // using a broadcast to send the result back
            resultIntent.setAction("E_EVLABEX_OTP_RESPONSE");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(resultIntent);
        } else {
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
        // The activity finishes on both delivery paths.
        getActivity().finish();
    }

    private void setBackgroundSafely(@Nullable final View view, final int colorId) {
        // NOT_SET skips the view entirely, and any failure setting the resource is swallowed so
        // styling continues.
        if (view != null && colorId != PaymentPageStyle.NOT_SET) {
            try {
                view.setBackgroundResource(colorId);
            } catch (Exception e) {
                // defensive catch, in case a background resource is wrong
            }
        }
    }

    /**
     * Both colors are color values rather than resource IDs, and each is applied only when it
     * differs from NOT_SET, leaving the layout's own color otherwise.
     */
    private void setTextColors(@Nullable final TextView textView, final int textColor, final int hintColor) {
        if (textView != null) {
            if (textColor != PaymentPageStyle.NOT_SET) {
                textView.setTextColor(textColor);
            }
            if (hintColor != PaymentPageStyle.NOT_SET) {
                textView.setHintTextColor(hintColor);
            }
        }
    }

    private void setAmountText(@NonNull final String amount, @NonNull final String currencyCode) {
        String currencySymbol;
        try {
            // Currency.getInstance throws IllegalArgumentException for a code that is not ISO
            // 4217. In that case the raw code is shown, e.g. "12.50 ABC"; a valid code shows its
            // symbol for the default locale.
            Currency currency = Currency.getInstance(currencyCode);
            currencySymbol = currency.getSymbol();
        } catch (IllegalArgumentException e) {
            currencySymbol = currencyCode;
        }

        amountLabel.setText(amount + " " + currencySymbol);
    }

    /**
     * Reads the live input; codeInput exists only after onCreateView has run.
     */
    public String getCode() {
        return codeInput.getText().toString();
    }

    private void applyStyle(PaymentPageStyle pageStyle, PaymentPageStyle defaultPageStyle, View rootView) {
        // The status bar is set outside the try, so a missing resource here is not caught by the
        // catch below.
        UIHelper.setStatusBarColor(pageStyle.toolbarResourceId, getActivity());

        try {

            setBackgroundSafely(orderTotalWrapper, pageStyle.toolbarResourceId);

            setBackgroundSafely(rootView.findViewById(R.id.paymentsdk_a_otp_submit_wrapper), pageStyle.payButtonBackgroundResourceId);
            setBackgroundSafely(rootView.findViewById(R.id.paymentsdk_a_otp_parent), pageStyle.backgroundResourceId);

            setTextColors(codeInput, this.pageStyle.inputTextColor, this.pageStyle.inputHintTextColor);
            setTextColors(submitButton, this.pageStyle.payButtonTextColor, PaymentPageStyle.NOT_SET);
            setTextColors(otpLabel, this.pageStyle.inputTextColor, PaymentPageStyle.NOT_SET);
            setTextColors(infoLabel, this.pageStyle.inputTextColor, PaymentPageStyle.NOT_SET);
            setTextColors(amountLabel, this.pageStyle.toolbarTextColor, PaymentPageStyle.NOT_SET);
            setTextColors(orderTotalLabel, this.pageStyle.toolbarTextColor, PaymentPageStyle.NOT_SET);

            // The arrow takes the toolbar text color, or white when that color is NOT_SET.
            // SRC_ATOP tints only the arrow's opaque pixels, keeping its shape.
            int arrowColor = this.pageStyle.toolbarTextColor == PaymentPageStyle.NOT_SET ? getResources().getColor(R.color.paymentsdk_color_white) : this.pageStyle.toolbarTextColor;
            Drawable arrowDrawable = getResources().getDrawable(R.drawable.paymentsdk_arrow_back);
            backButton.setImageDrawable(arrowDrawable);
            backButton.getDrawable().setColorFilter(arrowColor, PorterDuff.Mode.SRC_ATOP);
        } catch (Resources.NotFoundException e) {
            // defensive catch, in case a resource is missing
        }

        // The font is applied after the try block, so it is set even when a resource lookup above
        // failed partway.
        applyFont(this.pageStyle.fontPath);
    }

    private void applyFont(final String fontPath) {
        // A null path keeps the layout's typefaces; an asset that fails to load only logs an error
        // and leaves them unchanged.
        if (fontPath != null) {
            final Typeface typeface;
            try {
                typeface = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
                applyTypeface(typeface);
            } catch (Exception e) {
                Log.e("de.evlabex.paymentsdk", getString(R.string.paymentsdk_msg_custom_font_error));
            }
        }
    }

    /**
     * No arguments are stored; all input comes from the hosting activity's intent extras.
     */
    public static Fragment newInstance() {
        return new OtpFragment();
    }
}
