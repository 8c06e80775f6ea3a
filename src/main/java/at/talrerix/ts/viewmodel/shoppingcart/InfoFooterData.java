/*
 * Describes each state the checkout and post-checkout footer can show: an icon, a title colour and
 * a price-button background colour, plus key strings for title, body text and price-button text,
 * each wrapped in a CachedTranslatedString. Some constants are tied to a payment method so the
 * footer for an unfinished method can be found with getMessageForPaymentMethod. getText and
 * getPriceMessage turn the resolved strings into Spanned HTML. Because enum constants are
 * process-wide singletons, the mutable fields and setTitle change what every caller of that
 * constant sees.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.text.Spanned;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.CachedTranslatedString;
import at.talrerix.ts.utils.HtmlUtils;

import java.text.MessageFormat;

public enum InfoFooterData {
    /**
     * Warning states pair the warning icon and colour with the disabled price background and no
     * price text. Success states use the success colour and the enabled background, and carry a
     * price-button text key.
     */
    API_NOTES(R.drawable.ic_info_icon_warning, "", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, null),
    PICK_PAYMENT_METHOD(R.drawable.ic_info_icon_warning, "#payment.footer.chooseMethod", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, null),
    ENTER_EMAIL_ADDRESS(R.drawable.ic_info_icon_warning, "#payment.footer.provideEmail", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, null),
    JUST_ONE_STEP(R.drawable.ic_smiley, "#payment.footer.header", "#payment.footer.agbInfo", R.color.font_conversion_button_info_area_success, R.color.action_conversion_button, "#payment.footer.payNow", null),
    CHECK_SHOPPING_CART(R.drawable.ic_info_icon_warning, "#payment.footer.fixShoppingCart", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, null),
    CHOOSE_BUSINESS_UNIT(R.drawable.ic_info_icon_warning, "#payment.billingInformation.footer.text", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, null),
    /**
     * Constants from here to ENTER_AIRPLUS_DETAILS each name a different payment method, so the
     * reverse lookup finds at most one constant per method. Several of them share one title key.
     */
    ENTER_BUSINESSCARD_DETAILS(R.drawable.ic_info_icon_warning, "#payment.footer.provideMethodBusiness", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, ExpandableMethodData.BUSINESS),
    CONFIRM_WARNING(R.drawable.ic_info_icon_warning, "#payment.footer.confirmMessage", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, null),
    ENTER_SCHULCARD_DETAILS(R.drawable.ic_info_icon_warning, "#payment.footer.provideMethodSchoolCard", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, ExpandableMethodData.SCHOOL_CARD),
    ENTER_CREDITCARD_EVLABEX_DETAILS(R.drawable.ic_info_icon_warning, "#payment.footer.provideMethodCreditcard", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, ExpandableMethodData.CREDIT_CARD_WC),
    ENTER_CREDITCARD_SIX_DETAILS(R.drawable.ic_info_icon_warning, "#payment.footer.provideMethodCreditcard", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, ExpandableMethodData.CREDIT_CARD_SIX),
    ENTER_SOFORT_DETAILS(R.drawable.ic_info_icon_warning, "#payment.footer.provideMethodCreditcard", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, ExpandableMethodData.SOFORT),
    ENTER_PAYPAL_DETAILS(R.drawable.ic_info_icon_warning, "#payment.footer.provideMethodCreditcard", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, ExpandableMethodData.PAYPAL),
    ENTER_EPS_WC_DETAILS(R.drawable.ic_info_icon_warning, "#payment.footer.provideMethodEpsBank", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, ExpandableMethodData.EPS_WC),
    ENTER_INVOICE_DETAILS(R.drawable.ic_info_icon_warning, "#payment.footer.chooseMethod", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, ExpandableMethodData.INVOICE),
    ENTER_AIRPLUS_DETAILS(R.drawable.ic_info_icon_warning, "#payment.footer.chooseMethod", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, ExpandableMethodData.AIRPLUS),
    /**
     * The post-checkout acquisition states come in _one/_many pairs that differ only in title and
     * button keys, so the caller picks the constant by ticket count.
     */
    ACQUIRE_PDF_TICKET(R.drawable.ic_tickets, "#postcheckout.acquisition.pdf.acquire.content.title_one", "#postcheckout.acquisition.pdf.acquire.content.text", R.color.font_conversion_button_info_area_success, R.color.action_conversion_button, "#postcheckout.acquisition.pdf.acquire.content.button_one", null),
    ACQUIRE_PDF_TICKETS(R.drawable.ic_tickets, "#postcheckout.acquisition.pdf.acquire.content.title_many", "#postcheckout.acquisition.pdf.acquire.content.text", R.color.font_conversion_button_info_area_success, R.color.action_conversion_button, "#postcheckout.acquisition.pdf.acquire.content.button_many", null),
    ACQUIRE_DEVICE_TICKET(R.drawable.ic_tickets, "#postcheckout.acquisition.mobile.acquire.content.title_one", "#postcheckout.acquisition.mobile.acquire.content.text", R.color.font_conversion_button_info_area_success, R.color.action_conversion_button, "#postcheckout.acquisition.mobile.acquire.content.button_one", null),
    ACQUIRE_DEVICE_TICKETS(R.drawable.ic_tickets, "#postcheckout.acquisition.mobile.acquire.content.title_many", "#postcheckout.acquisition.mobile.acquire.content.text", R.color.font_conversion_button_info_area_success, R.color.action_conversion_button, "#postcheckout.acquisition.mobile.acquire.content.button_many", null),
    ACQUIRE_DEPCODE(R.drawable.ic_tickets, "#postcheckout.acquisition.depcode.acquire.content.title", "#postcheckout.acquisition.depcode.acquire.content.text", R.color.font_conversion_button_info_area_success, R.color.action_conversion_button, "#postcheckout.acquisition.depcode.acquire.content.button", null),
    ACQUIRE_TICKET_OTHER_DEVICE(R.drawable.ic_smiley, "#postcheckout.acquisition.mobile.acquire.undo.content.title_one", "#postcheckout.acquisition.mobile.acquire.undo.content.text", R.color.font_conversion_button_info_area_success, R.color.action_conversion_button, "#postcheckout.acquisition.mobile.acquire.undo.content.button", null),
    ACQUIRE_TICKETS_OTHER_DEVICE(R.drawable.ic_smiley, "#postcheckout.acquisition.mobile.acquire.undo.content.title_many", "#postcheckout.acquisition.mobile.acquire.undo.content.text", R.color.font_conversion_button_info_area_success, R.color.action_conversion_button, "#postcheckout.acquisition.mobile.acquire.undo.content.button", null),
    ADD_COUPON_CODE(R.drawable.ic_info_icon_warning, "#payment.footer.enterCoupon", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled, null, null),
    REMOVE_INVALID_COUPONS_FIRST(R.drawable.ic_info_icon_warning,"#payment.footer.fixCoupons", null, R.color.font_conversion_button_info_area_warning, R.color.action_conversion_button_disabled,null,null),
    ;

    public final int icon;
    /**
     * These fields are not final, so reassigning them changes the constant for the whole process.
     */
    public CachedTranslatedString title;
    public CachedTranslatedString text;
    public final int titleColor;
    public final int priceBgColor;

    /**
     * When this is non-null it overrides the translated title. It stays set until setTitle(null)
     * is called.
     */
    public String staticTitle;
    public CachedTranslatedString priceText;
    /**
     * This is null for every constant without a payment method.
     */
    public final ExpandableMethodData mPaymentMethod;

    /**
     * Even null keys are wrapped, so title, text and priceText start out non-null. Callers check
     * what toString yields, not the field itself.
     */
    InfoFooterData(int icon, String title, String text, int titleColor, int priceBgColor, String priceTextString, ExpandableMethodData paymentMethod) {
        this.icon = icon;
        this.title = new CachedTranslatedString(title);
        this.text = new CachedTranslatedString(text);
        this.priceBgColor = priceBgColor;
        this.priceText = new CachedTranslatedString(priceTextString);
        this.titleColor = titleColor;
        this.mPaymentMethod = paymentMethod;
        this.staticTitle = null;
    }

    /**
     * The static override wins over the translated title whenever it is set.
     */
    public String getTitle() {
        if(staticTitle == null) {
            return title.toString();
        }
        else {
            return staticTitle;
        }
    }

    /**
     * Passing null restores the translated title on the next getTitle call.
     */
    public void setTitle(String title) {
        this.staticTitle = title;
    }


    /**
     * Only JUST_ONE_STEP's text key contains agbInfo, so only that state gets the terms link
     * inserted.
     */
    public Spanned getText() {
        String asString;
        // The terms text carries two placeholders that wrap the terms link
        if(text != null && text.getId() != null && text.getId().contains("agbInfo")) {
            // {0} and {1} in the translated text become the opening and closing anchor tags. For
            // example, "Accept {0}terms{1}" gives "Accept <a href=\"…\">terms</a>". MessageFormat
            // treats single apostrophes as quote characters, so the translated text must double
            // any literal apostrophe.
            asString = MessageFormat.format(text.toString(), "<a href=\"" + ShoppingCartPresentationModel.AGB_LINK + "\">", "</a>");
        }
        else {
            asString = text.toString();
        }
            // A null string gives null rather than an empty Spanned, so callers must handle null.
            return asString == null ? null : HtmlUtils.fromHtml(asString);
    }

    /**
     * Warning states have a null price text key, so this may return null for them.
     */
    public Spanned getPriceMessage() {
        final String asString = priceText.toString();
            return asString == null ? null : HtmlUtils.fromHtml(asString);
    }


    /**
     * Scans the constants in declaration order and returns the first whose payment method is the
     * same reference. A method with no constant gives null. Passing null matches the first
     * constant without a method, which is API_NOTES.
     */
    public static InfoFooterData getMessageForPaymentMethod(final ExpandableMethodData data) {
        InfoFooterData[] values = InfoFooterData.values();
        for(InfoFooterData d : values) {
            if(d.mPaymentMethod == data) {
                return d;
            }
        }
        return null;
    }
}
