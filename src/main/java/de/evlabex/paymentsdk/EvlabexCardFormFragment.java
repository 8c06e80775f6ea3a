/*
 * Fragment holding one CardFormComponent for card entry. The nested Builder checks and packs the
 * payment object and display options into an argument Bundle. onViewCreated reads them back, adds
 * the component to the inflated LinearLayout and applies text, color and locale settings. The
 * locale is kept in one field and mirrored into the arguments and the saved state so it survives
 * recreation. getEvlabexExtendedCardPayment works only after the view exists and copies the
 * entered card data into the payment when the form is valid.
 */
package de.evlabex.paymentsdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;
import de.evlabex.paymentsdk.ui.widgets.cardform.singleline.CardFormComponent;

import java.io.Serializable;
import java.util.Set;

/**
 * This is a fragment which contains secure-fields that need to be filled by the user. The fragment must be added to
 * a parent view during runtime, for example, a LinearLayout. In order to obtain the payment in order to create a Transaction
 * for this, {@link #getEvlabexExtendedCardPayment()} should be called.
 */
public class EvlabexCardFormFragment extends Fragment {

    /**
     * Gathers options in a Bundle that build() sets as the fragment's arguments, so Android
     * restores them when it recreates the fragment.
     */
    public static class Builder {
        public Bundle bundle;

        /**
         * The payment is required: null throws code -2 before any bundle is created.
         */
        public Builder(EvlabexExtendedCardPayment evlabexExtendedCardPayment) throws EvlabexException {
            if (evlabexExtendedCardPayment == null) {
                throw new EvlabexException(-2, "Card payment object cannot be null.");
            }
            bundle = new Bundle();
            bundle.putSerializable(KEY_PAYMENT, evlabexExtendedCardPayment);
        }

        public Builder setTextSize(int size) {
            this.bundle.putInt(KEY_TEXT_SIZE, size);
            return this;
        }

        public Builder setTextColorID(int color) {
            this.bundle.putInt(KEY_TEXT_COLOR, color);
            return this;
        }

        public Builder setHintColorID(int color) {
            this.bundle.putInt(KEY_HINT_COLOR, color);
            return this;
        }

        public Builder setLocale(String language) {
            this.bundle.putString(KEY_LOCALE, language);
            return this;
        }

        public Builder setCardBrand(CardBrand brand) {
            // Stores the brand's name string rather than the enum; a null brand throws
            // NullPointerException here.
            this.bundle.putString(KEY_CARD_BRAND, brand.getName());
            return this;
        }

        public Builder setExpirationDate(String expDateWithUnderline) throws EvlabexException {
            // Only the length is checked: "" or four characters such as "0927" (mmYY, September
            // 2027) pass, "09/27" throws code -2, and null throws NullPointerException.
            if (expDateWithUnderline.isEmpty() || expDateWithUnderline.length() == 4) {
                this.bundle.putString(KEY_EXP_DATE, expDateWithUnderline);
            } else {
                throw new EvlabexException(-2, "Expiration date is not in \"mmYY\" format.");
            }
            return this;
        }

        public Builder setHideCardIcon(boolean hideCardIcon) {
            this.bundle.putBoolean(KEY_HIDE_CARD_ICON, hideCardIcon);
            return this;
        }

        public Builder setRequestFocus(boolean requestFocus) {
            this.bundle.putBoolean(KEY_REQUEST_FOCUS, requestFocus);
            return this;
        }

        /**
         * In case you want to support some of the card brands only.
         */
        public Builder setSupportedCardBrands(Set<CardBrand> supportedCardBrands) {
            // The set is cast to Serializable before storing, so it must be a serializable type
            // such as HashSet or EnumSet.
            this.bundle.putSerializable(KEY_SUPPORTED_CARD_BRANDS, (Serializable) supportedCardBrands);
            return this;
        }

        public EvlabexCardFormFragment build() {
            EvlabexCardFormFragment evlabexCardFormFragment = new EvlabexCardFormFragment();
            evlabexCardFormFragment.setArguments(bundle);
            return evlabexCardFormFragment;
        }
    }

    /**
     * Bundle keys shared by the Builder, newInstance, onViewCreated, setLocale and
     * onSaveInstanceState; KEY_LOCALE is also used in the saved state.
     */
    protected static final String KEY_TEXT_SIZE = "KEY_TEXT_SIZE";
    protected static final String KEY_TEXT_COLOR = "KEY_TEXT_COLOR";
    protected static final String KEY_HINT_COLOR = "KEY_HINT_COLOR";
    protected static final String KEY_LOCALE = "KEY_LOCALE";
    protected static final String KEY_PAYMENT = "KEY_PAYMENT";
    protected static final String KEY_CARD_BRAND = "KEY_CARD_BRAND";
    protected static final String KEY_EXP_DATE = "KEY_EXP_DATE";
    protected static final String KEY_HIDE_CARD_ICON = "KEY_HIDE_CARD_ICON";
    protected static final String KEY_REQUEST_FOCUS = "KEY_REQUEST_FOCUS";
    protected static final String KEY_SUPPORTED_CARD_BRANDS = "KEY_SUPPORTED_CARD_BRANDS";

    /**
     * Default returned by getInt for absent size and color keys; a value equal to it leaves the
     * component's own styling in place.
     */
    public static final int INPUT_UNSPECIFIED = -1;

    public CardFormComponent cardFormComponent;

    /**
     * Read from the arguments in onViewCreated and null until then.
     */
    public EvlabexExtendedCardPayment payment;
    /**
     * Current locale; it may be set by the activity before the view exists and is applied once the
     * component is built.
     */
    public String locale;

    /**
     * @deprecated Use Builder instead.
     */
    @Deprecated
    public static EvlabexCardFormFragment newInstance(int textSize, int textColor, int hintColor) {
        // Sets no payment, so a fragment made here throws code -2 from
        // getEvlabexExtendedCardPayment.
        Bundle args = new Bundle();
        args.putInt(KEY_TEXT_SIZE, textSize);
        args.putInt(KEY_TEXT_COLOR, textColor);
        args.putInt(KEY_HINT_COLOR, hintColor);
        EvlabexCardFormFragment evlabexCardFormFragment = new EvlabexCardFormFragment();
        evlabexCardFormFragment.setArguments(args);

        return evlabexCardFormFragment;
    }

    /**
     * The framework recreates fragments through this constructor, which is why all settings travel
     * in the arguments.
     */
    public EvlabexCardFormFragment() {
        // Required empty public constructor
    }

    /**
     * Always inflate the @layout/paymentsdk_f_card_form layout, which has only the main linear layout.
     * Individual form components will be added to this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.paymentsdk_f_card_form, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // True when the arguments carry a locale, which then wins over the field and the saved
        // state.
        boolean isLocaleInitialized = false;

        String cardToken = null, maskedPan = null, expDate = null,
                cardBrand = null;
        boolean requestFocus = false;
        boolean hideCardIcon = false;
        Set<CardType> supportedCardTypes = null;

        if (getArguments() != null) {
            payment = (EvlabexExtendedCardPayment) getArguments().getSerializable(KEY_PAYMENT);
            // Token and masked number are read only when the payment has a card token; otherwise
            // they stay null for entry of a new card.
            if (payment != null && payment.getCardToken() != null) {
                cardToken = payment.getCardToken().getTokenId();
                maskedPan = payment.getCardToken().getMaskedAccountNumber();
            }
            expDate = getArguments().getString(KEY_EXP_DATE);
            cardBrand = getArguments().getString(KEY_CARD_BRAND);
            requestFocus = getArguments().getBoolean(KEY_REQUEST_FOCUS);
            hideCardIcon = getArguments().getBoolean(KEY_HIDE_CARD_ICON);
            // An absent supported-brands key yields null, which is passed on to the converter.
            supportedCardTypes = CardTypeUtil.convertCardBrandsToCardTypes((Set<CardBrand>) getArguments().getSerializable(KEY_SUPPORTED_CARD_BRANDS));
        }

        // A stored token needs a brand: a non-empty token with a null or empty brand throws code
        // -2 while the view is being set up.
        if (!TextUtils.isEmpty(cardToken) && TextUtils.isEmpty(cardBrand)) {
            throw new EvlabexException(-2, "Card brand cannot be null when token is set.");
        }

        cardFormComponent = new CardFormComponent(getContext(), supportedCardTypes, requestFocus, cardToken, maskedPan, expDate, cardBrand, hideCardIcon);
        cardFormComponent.setId(R.id.card_form_id);
        ((LinearLayout) view).addView(cardFormComponent);

        if (getArguments() != null) {
            // Absent keys return INPUT_UNSPECIFIED, so only sizes and colors that were set are
            // applied.
            int textSize = getArguments().getInt(KEY_TEXT_SIZE, INPUT_UNSPECIFIED);
            int textColor = getArguments().getInt(KEY_TEXT_COLOR, INPUT_UNSPECIFIED);
            int hintColor = getArguments().getInt(KEY_HINT_COLOR, INPUT_UNSPECIFIED);
            String language = getArguments().getString(KEY_LOCALE);

            if (textSize != INPUT_UNSPECIFIED)
                cardFormComponent.setCustomTextSize(textSize);
            if (textColor != INPUT_UNSPECIFIED)
                cardFormComponent.setCustomTextColor(textColor);
            if (hintColor != INPUT_UNSPECIFIED)
                cardFormComponent.setCustomHintColor(hintColor);
            if (language != null) {
                isLocaleInitialized = true;
                this.locale = language;
                // setLocale writes the same value back to the arguments and, since the component
                // now exists, applies it.
                setLocale(language);
            }
        }

        // Fallback order: the field first, then the saved state, so the saved locale wins when
        // both exist; setLocale keeps the arguments current, so this path matters mainly when
        // there are no arguments.
        if (!isLocaleInitialized) {
            // When locale is set by activity.
            if (this.locale != null) {
                setLocale(this.locale);
            }

            // When locale is set to fragment savedInstanceState (activity recreation).
            if (savedInstanceState != null) {
                String language = savedInstanceState.getString(KEY_LOCALE);
                if (language != null) {
                    setLocale(language);
                }
            }
        }
    }

    /**
     * Returns the EvlabexExtendedCardPayment object which was attached to this fragment via the Builder,
     * with the entered card data added when it is valid.
     *
     * @return The EvlabexExtendedCardPayment object associated with this fragment.
     */
    public EvlabexExtendedCardPayment getEvlabexExtendedCardPayment() throws EvlabexException {
        // payment stays null until onViewCreated has read a payment from the arguments, so this
        // throws code -2 before that point and for fragments made by newInstance.
        if (payment == null)
            throw new EvlabexException(-2, "Card payment object cannot be null.");
        return this.attachCardData(payment);
    }

    /**
     * @return true if all the fields are correctly filled, false otherwise
     */
    public boolean isCardValid() {
        // False before the view is created, because the component does not exist yet.
        return cardFormComponent != null && cardFormComponent.areCardDataValid();
    }

    /**
     * Requests an attempt to take focus on the input views.
     */
    public void requestFocus() {
        if (cardFormComponent != null)
            cardFormComponent.getFocus();
    }

    /**
     * Set locale for card form fields. Locale has format of locale string. Use {@link java.util.Locale#toLanguageTag()}
     * to create locale string.
     *
     * @param locale the locale string
     */
    public void setLocale(String locale) {
        // A null locale is ignored. Called before the view exists, it only updates the field and
        // the arguments, and onViewCreated applies the value later.
        if (locale != null) {
            this.locale = locale;
            if (getArguments() != null)     // Save locale to arguments so that there is a single source of truth.
                getArguments().putString(KEY_LOCALE, locale);

            if (cardFormComponent != null) {
                cardFormComponent.setLocale(locale);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save locale so it can be restored after activity recreation.
        if (locale != null)
            outState.putString(KEY_LOCALE, locale);
        // The saved locale is what onViewCreated falls back to when the arguments lack one.
        super.onSaveInstanceState(outState);
    }

    public String getLocale() {
        return locale;
    }

    /**
     * Throws code -1 before the view is built. If the entered data are invalid, the payment comes
     * back unchanged with no card bundle, which callers can anticipate through isCardValid.
     */
    private EvlabexExtendedCardPayment attachCardData(EvlabexExtendedCardPayment evlabexExtendedCardPayment) throws EvlabexException {
        if (cardFormComponent == null)
            throw new EvlabexException(-1, "Card form UI not initialized yet.");

        if (cardFormComponent.areCardDataValid()) {

            // Create and add the card info to the paymentInfo.
            CardBundle card = new CardBundle();

            card.setCardSecurityCode(cardFormComponent.getCardSecurityCode());

            // In security-code-only mode only the CVC is sent; number, date and brand stay unset.
            if (!cardFormComponent.isSecurityCodeOnly()) {
                // The year is prefixed with "20", so month "09" and year "27" give "09/2027"; this
                // expects a two-digit year.
                String cardDate = (cardFormComponent.getCardExpirationMonth() + "/20" + cardFormComponent.getCardExpirationYear());

                String cardNumber = cardFormComponent.getCardNumber();

                // Spaces are removed, so "4111 1111 1111 1111" is stored as "4111111111111111".
                card.setCardNumber(cardNumber.trim().replace(" ", ""));
                card.setCardDate(cardDate);

                // The brand is detected from the typed number, not taken from the brand given to
                // the Builder.
                CardType cardType = CardTypeUtil.detectCard(cardNumber, null);
                card.setCardBrand(cardType.getName());
            }

            evlabexExtendedCardPayment.setCardBundle(card);
        }

        return evlabexExtendedCardPayment;
    }

    /**
     * Method used to clear all Card Form Fields in EvlabexCardFormFragment.
     */
    public void clearAllFields() {
        if (cardFormComponent != null) {
            cardFormComponent.clearAllFields();
        }
    }

    /**
     * Returns null before the view is created.
     */
    public String getCardBrand() {
        if (cardFormComponent != null) {
            return cardFormComponent.getCardBrand();
        }
        return null;
    }
}
