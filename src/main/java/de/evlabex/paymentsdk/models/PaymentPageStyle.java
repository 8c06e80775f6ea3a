package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.CardBrand;
import de.evlabex.paymentsdk.R;

import java.io.Serializable;
import java.util.Set;

/**
 * Data that shows how to customize the payment page's style and layout
 */
@SuppressWarnings("unused")
public class PaymentPageStyle implements Serializable {

    /**
     * Marks an int resource field with no custom value, since an int cannot be null. Any field
     * still holding it must be checked before use as a resource id. Labels, error texts and most
     * button or dialog texts default to SDK string resources. Hints for web view title, card
     * number, IBAN and security code default to NOT_SET, as do every drawable and color field.
     * showIbanScannerIcon defaults to true and showAnimatedCard to false. supportedCardBrands,
     * fontPath and locale stay null until assigned. There is no constructor or setter, so every
     * field is changed directly. Resource ids are assigned at build time, so a serialized style
     * only means something within the same app build. Java serialization of this object also needs
     * the chosen Set implementation to be serializable.
     */
    public static final int NOT_SET = -999;


    //Defines physical buttons visibility
    /**
     * Show button that allows scanning bank account
     */
    public boolean showIbanScannerIcon = true;

    /**
     * Show animated card
     */
    public boolean showAnimatedCard;

    //Labels
    /**
     * Text for card number label placed above physical card holder
     */
    public int cardNumberLabel = R.string.paymentsdk_card_number;

    /**
     * Text for card security label placed above physical security code
     */
    public int cardSecurityCodeLabel = R.string.paymentsdk_card_security_code_hint;

    /**
     * Text for expiry date label placed above physical card expiry date
     */
    public int cardExpiryDateLabel = R.string.paymentsdk_expiry_date;

    /**
     * Text for first name label placed above physical name and surname text field
     */
    public int firstNameLabel = R.string.paymentsdk_first_name;

    /**
     * Text for card holder label placed above physical card holder text field
     */
    public int cardHolderLabel = R.string.paymentsdk_cardholder;

    /**
     * Text for last name label placed above physical name and surname text field
     */
    public int lastNameLabel = R.string.paymentsdk_last_name;

    /**
     * Text for iban label placed above physical iban text field
     */
    public int ibanLabel = R.string.paymentsdk_iban_hint;

    //Hints and text
    /**
     * Text for webverify activity title
     */
    public int webViewTitle = NOT_SET;

    /**
     * Hint for card number
     */
    public int cardNumberHint = NOT_SET;

    /**
     * Hint for IBAN
     */
    public int ibanHint = NOT_SET;

    /**
     * Hint for CVDC/CSEC/CVV
     */
    public int cardSecurityCodeHint = NOT_SET;

    /**
     * Hint for card expiry date
     */
    public int cardExpiryDateHint = R.string.paymentsdk_card_expiry_date_hint;

    /**
     * Hint for card holder
     */
    public int cardHolderHint = R.string.paymentsdk_cardholder;

    /**
     * Text for bottom button
     */
    public int payButtonText = R.string.paymentsdk_confirm_the_transaction;

    /**
     * Text for cards scanner button
     */
    public int scanButtonText = R.string.paymentsdk_scan;

    /**
     * Text for loading dialog
     */
    public int loadingDialogMessageText = R.string.paymentsdk_processing_title;

    /**
     * Text for date picker cancel button
     */
    public int dateDialogCancel = R.string.paymentsdk_cancel;

    /**
     * Text for date picker OK button
     */
    public int dateDialogPick = R.string.paymentsdk_date_dialog_pick;

    //errors
    /**
     * Error displayed under card number field when verification fails
     */
    public int errorInvalidCardNumber = R.string.paymentsdk_enter_creditcard_number;

    /**
     * Error displayed under card security code field when verification fails
     */
    public int errorInvalidCardSecurityCode = R.string.paymentsdk_enter_cvv;

    /**
     * Error displayed under card expiry date field when verification fails
     */
    public int errorInvalidCardDate = R.string.paymentsdk_enter_value;

    /**
     * Error displayed under IBAN field when verification fails
     */
    public int errorInvalidIban = R.string.paymentsdk_enter_iban;

    /**
     * Error displayed under first name field
     */
    public int errorInvalidFirstName = R.string.paymentsdk_enter_value;

    /**
     * Error displayed under card last name field when verification fails
     */
    public int errorInvalidLastName = R.string.paymentsdk_enter_value;

    //Graphic assets

    /**
     * Resource id of custom drawable used as bottom button background
     */
    public int payButtonBackgroundResourceId = NOT_SET;

    /**
     * Resource id of custom drawable used as page background
     */
    public int backgroundResourceId = NOT_SET;

    /**
     * Resource id of custom drawable used as custom agreement checkbox
     */
    public int agreementCheckboxResourceId = NOT_SET;

    /**
     * Resource id of custom drawable used as custom toolbar
     */
    public int toolbarResourceId = NOT_SET;

    /**
     * Resource id of custom color used as input field color
     */
    public int inputFieldColor = NOT_SET;

    /**
     * Resource id of custom color used as input field hints color
     */
    public int inputHintTextColor = NOT_SET;

    /**
     * Resource id of custom color used as input field label color
     */
    public int inputLabelTextColor = NOT_SET;

    /**
     * Resource id of custom color used as input field text
     */
    public int inputTextColor = NOT_SET;

    /**
     * Resource id of custom color used as toolbar text
     */
    public int toolbarTextColor = NOT_SET;

    /**
     * Resource id of custom color used as bottom button text
     */
    public int payButtonTextColor = NOT_SET;

    /**
     * Resource id of custom color used as scan button text
     */
    public int scanButtonTextColor = NOT_SET;

    /**
     * Resource id of custom color used as agreement checkbox text
     */
    public int agreementTextColor = NOT_SET;

    /**
     * Set of Card Brands that will be allowed by merchant.
     */
    public Set<CardBrand> supportedCardBrands;

    /**
     * Custom font assets path (from assets directory, included in app)
     */
    public String fontPath;

    /**
     * Custom language
     */
    public String locale;
}
