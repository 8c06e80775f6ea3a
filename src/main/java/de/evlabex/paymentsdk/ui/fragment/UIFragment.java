/*
 * Holds the views every form-based payment screen shares and fills them from the presenter kept by
 * BaseFragment: the order-total toolbar, its back arrow and the amount label. bindCommonViews and
 * bindAmountLabel look the views up, and they must run before hideAmountLabels or
 * refreshBackButton use them. bindAmountLabel and refreshBackButton also read the presenter's
 * payment and page style, so those must be set first. Fonts go through loadCustomFont, which hands
 * a loaded typeface to the subclass's applyTypeface.
 */
package de.evlabex.paymentsdk.ui.fragment;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.ui.presenter.BasePresenter;
import de.evlabex.paymentsdk.ui.presenter.CardPresenter;

import java.util.Currency;

/**
 * Base of the payment fragments with a form: the toolbar with the order total and back button, the
 * pay button, and styling helpers. -999 (NOT_SET) in a style keeps the layout's value.
 */
public abstract class UIFragment extends BaseFragment {

    public Button payButton;
    public View payButtonWrapper;
    public TextView orderTotalLabel;
    public TextView amountLabel;
    public View toolbarWrapper;
    public ImageView backButton;

    /**
     * Subclass hook that sets the typeface on its own views; loadCustomFont calls it only after
     * the asset has loaded.
     */
    public abstract void applyTypeface(Typeface typeface);

    /**
     * The card presenter passed in must also extend BasePresenter, or the cast throws
     * ClassCastException.
     */
    public void setPresenter(CardPresenter presenter) {
        super.setPresenter((BasePresenter) presenter);
    }

    public void bindCommonViews(View view) {
        orderTotalLabel = view.findViewById(R.id.paymentsdk_order_total_label);
        toolbarWrapper = view.findViewById(R.id.paymentsdk_order_total_wrapper);
        backButton = view.findViewById(R.id.paymentsdk_toolbar_back);
        // The listener sits on the wrapper around the arrow, so the whole wrapper area acts as the
        // back button.
        view.findViewById(R.id.paymentsdk_toolbar_back_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /** Shows the payment's amount with its currency symbol, e.g. "10.00 €". */
    public void bindAmountLabel(View view) {
        amountLabel = view.findViewById(R.id.paymentsdk_amount_label);
        EvlabexPayment payment = presenter.payment;
        String currency = payment.getCurrency();
        try {
            // getSymbol uses the default locale, so the symbol shown for the same code can differ
            // between locales.
            currency = Currency.getInstance(currency).getSymbol();
        } catch (IllegalArgumentException | NullPointerException e) {
            // not an ISO code: shown as given
        }
        amountLabel.setText(payment.getAmount().toPlainString() + " " + currency);
    }

    public void hideAmountLabels() {
        // Both fields are set by bindCommonViews and bindAmountLabel; calling this before them
        // throws NullPointerException.
        orderTotalLabel.setVisibility(View.GONE);
        amountLabel.setVisibility(View.GONE);
    }

    /** Tints the back arrow with the toolbar text color, white when unset. */
    public void refreshBackButton() {
        int color = presenter.pageStyle.toolbarTextColor == PaymentPageStyle.NOT_SET
                ? getResources().getColor(R.color.paymentsdk_color_white) : presenter.pageStyle.toolbarTextColor;
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.paymentsdk_arrow_back));
        // SRC_ATOP colors only the arrow's opaque pixels and leaves its transparent background
        // clear.
        backButton.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setBackgroundSafely(View view, int resourceId) {
        // A null view is skipped as well, so callers need no check for layouts that lack the view.
        if (view != null && resourceId != PaymentPageStyle.NOT_SET) {
            view.setBackgroundResource(resourceId);
        }
    }

    public void setTextOrFallback(TextView view, int textId, int fallbackTextId) {
        // Example: a textId equal to NOT_SET shows the fallback string resource, and any other
        // value is used as the resource id itself.
        view.setText(textId != PaymentPageStyle.NOT_SET ? textId : fallbackTextId);
    }

    /** A null path keeps the layout fonts; a font that cannot be loaded is only logged. */
    public void loadCustomFont(String fontPath) {
        if (fontPath != null) {
            try {
                applyTypeface(Typeface.createFromAsset(getActivity().getAssets(), fontPath));
            } catch (RuntimeException e) {
                Log.e("de.evlabex.paymentsdk", getString(R.string.paymentsdk_msg_custom_font_error));
            }
        }
    }
}
