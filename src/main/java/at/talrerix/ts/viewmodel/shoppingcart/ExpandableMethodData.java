/*
 * Lists the checkout payment methods and the ticket delivery options as enum constants, each
 * carrying an id, a layout, an icon, an optional presentation model class and title and text
 * strings. getExpandableMethodData finds a constant by its id string. mapMethods builds one
 * presentation model for each constant that has a model class, stores it on the constant and
 * registers it in the adapter's mapping list, so the model field is state shared by every user of
 * the enum. Delivery constants have layout 0 and no model class, so mapMethods skips them.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import at.ivb.tickets.R;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.utils.CachedTranslatedString;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;

import java.util.List;

public enum ExpandableMethodData implements Displayable {

    CREDIT_CARD_WC("creditcard_wc", R.layout.shopping_cart_payment_method_creditcard_evlabex,
        CreditCardEvlabexPaymentPresentationModel.class, R.drawable.payment_creditcard,
        "#payment.method.creditcard.name", "#payment.method.evlabex.subtext"),
    CREDIT_CARD_SIX("creditcard_six", R.layout.shopping_cart_payment_method_six,
            CreditCardSixPaymentPresentationModel.class, R.drawable.payment_creditcard,
            "#payment.method.creditcard.name", "#payment.method.creditcard.subtext",
            "#payment.method.creditcard.subtextSelected"),
    BUSINESS("businesscard", R.layout.shopping_cart_payment_method_business,
        BusinessPaymentPresentationModel.class, R.drawable.payment_business,
        "#payment.method.business.name", "#payment.method.business.subtext"),
    SCHOOL_CARD("schulcard", R.layout.shopping_cart_payment_method_schulcard,
            SchulcardPaymentPresentationModel.class, R.drawable.payment_business,
            "#payment.method.schoolcard.name", "#payment.method.business.subtext"),
    INVOICE("invoice", R.layout.shopping_cart_payment_method_invoice,
        InvoicePaymentPresentationModel.class, R.drawable.payment_invoice,
        "#payment.method.invoice.name", "#payment.method.invoice.subtext"),
    AIRPLUS("airplus", R.layout.shopping_cart_payment_method_airplus,
        AirplusPaymentPresentationModel.class, R.drawable.payment_airplus,
        "#payment.method.ap.name", "#payment.method.ap.subtext", "#payment.method.ap.subtextSelected"),
    PAYPAL("paypal", R.layout.shopping_cart_payment_method_paypal,
            PaypalPaymentPresentationModel.class, R.drawable.payment_paypal,
            "#payment.method.paypal.name", "#payment.method.paypal.subtext", "#payment.method.paypal.subtextSelected"),
    EPS_WC("eps_wc", R.layout.shopping_cart_payment_method_eps_evlabex,
            EpsEvlabexPaymentPresentationModel.class, R.drawable.payment_eps,
            "#payment.method.eps.name", "#payment.method.eps.subtext", "#payment.method.eps.subtextSelected"),
    SOFORT("bankaccount", R.layout.shopping_cart_payment_method_sofort,
            SofortPaymentPresentationModel.class, R.drawable.payment_sofort,
            "Sofort-Uberweisung", "Alternative zu EPS"),
    PDF("PDF", 0, null, R.drawable.ic_delivery_pdf,
        "#postcheckout.obtainTicket.method.internet.title",
        "#postcheckout.obtainTicket.method.internet.text"),

    MOBILE("MOBILE", 0, null, R.drawable.ic_on_my_smartphone,
    "#postcheckout.obtainTicket.method.mobile.title",
    "#postcheckout.obtainTicket.method.mobile.text"),
    DEP_CODE("DEP_CODE", 0, null, R.drawable.ic_delivery_dep_code,
            "#postcheckout.obtainTicket.method.automat.title",
            "#postcheckout.obtainTicket.method.automat.text"),
    OTHER_DEVICE("OTHERMOBILE", 0, null, R.drawable.ic_on_my_smartphone,
        "#postcheckout.obtainTicket.method.othermobile.title",
        "#postcheckout.obtainTicket.method.othermobile.text"),
;

    public static final String TAG = ExpandableMethodData.class.getSimpleName();

    public final String id;
    public final int layout;
    /**
     * Null for delivery options; a non-null class must declare a constructor taking
     * ShoppingCartPresentationModel that mapMethods can invoke.
     */
    public final Class<? extends PaymentMethodPresentationModel> modelClass;
    public final int icon;
    public CachedTranslatedString title;
    public CachedTranslatedString text;
    /**
     * Set only by the seven-argument constructor, so it stays null for constants built with six
     * arguments, such as BUSINESS or PDF.
     */
    public CachedTranslatedString textSelected;
    /**
     * Filled by mapMethods and overwritten on each run; as each enum constant is a single
     * instance, every caller sees the model from the latest run.
     */
    public PaymentMethodPresentationModel model;
    public int separatorMargin = -1;

    ExpandableMethodData(final String id, final int layout, Class<? extends PaymentMethodPresentationModel> modelClass, final int icon, final String title, final String text) {
        this.id = id;
        this.layout = layout;
        this.modelClass = modelClass;
        this.icon = icon;
        // A null title or text falls back to a key built from the id, e.g. id "paypal" gives
        // "#payment.method.paypal.name"; every constant listed passes both strings, so the given
        // values are used.
        this.title = new CachedTranslatedString(title == null ? "#payment.method." + id + ".name" : title);
        this.text = new CachedTranslatedString(text == null ? "#payment.method." + id + ".subtext" : text);
    }

    /**
     * Runs the six-argument constructor first, then adds textSelected.
     */
    ExpandableMethodData(final String id, final int layout, final Class<? extends PaymentMethodPresentationModel> modelClass, final int icon, final String title, final String text, final String textSelected) {
        this(id, layout, modelClass, icon, title, text);
        this.textSelected = new CachedTranslatedString(textSelected);
    }

    public String getId() {
        return id;
    }

    /**
     * Scans values() in declaration order with case-sensitive equals; the ids listed are all
     * distinct, so at most one constant matches. A null or unknown id returns null, and "PayPal"
     * does not match "paypal".
     */
    public static ExpandableMethodData getExpandableMethodData(final String expandableMethod) {
        for(ExpandableMethodData expandableMethodData : ExpandableMethodData.values()) {
            if(expandableMethodData.getId().equals(expandableMethod)){
                return expandableMethodData;
            }
        }
        return null;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text.toString();
    }

    public String getTitle() {
        return title.toString();
    }

    /**
     * Returns null instead of throwing when the constant has no textSelected, so callers must
     * handle null for six-argument constants.
     */
    public String getTextSelected() {
        return textSelected != null ? textSelected.toString() : null;
    }

    /**
     * Appends to viewModelMapping without clearing it, so calling twice with the same list adds
     * each payment model twice.
     */
    public static void mapMethods(ShoppingCartPresentationModel presentationModel, List<TsRecyclerAdapter.ItemViewModelMapping> viewModelMapping) {
        for (ExpandableMethodData abstractPresentationModel : values()) {
            if (abstractPresentationModel.modelClass != null) {
                try {
                    // Reflection looks up a constructor taking exactly
                    // ShoppingCartPresentationModel; if none exists or construction throws, the
                    // exception is logged below, and that constant keeps its previous model and
                    // gets no mapping.
                    abstractPresentationModel.model = abstractPresentationModel.modelClass.getDeclaredConstructor(ShoppingCartPresentationModel.class).newInstance(presentationModel);
                    // The mapping ties the model class, the new instance and the row layout
                    // together for TsRecyclerAdapter.
                    viewModelMapping.add(new TsRecyclerAdapter.ItemViewModelMapping(
                            abstractPresentationModel.modelClass,
                            abstractPresentationModel.model,
                            abstractPresentationModel.layout));
                    L.info(TAG, "mapMethods", abstractPresentationModel.modelClass.getSimpleName());
                } catch (Exception e) {
                    // Catching Exception keeps one failing model class from stopping the loop, so
                    // the remaining constants are still mapped.
                    L.error(TAG, "mapMethods", e);
                }
            }
        }
    }

}
