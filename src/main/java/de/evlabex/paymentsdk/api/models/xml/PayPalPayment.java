/*
 * Builds the XML payment request for a PayPal transaction. SimplePayment copies the shared fields
 * under the PayPal payment-method value. The constructor then adds an optional periodic block and
 * the risk reference id, while the cancel URL keeps its preset default.
 */
package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.Periodic;
import de.evlabex.paymentsdk.models.EvlabexPayPalPayment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * PayPal model. Stores data for a PayPal payment.
 */
@Root(name = "payment")
@Namespace(reference = "http://www.elastic-payments.com/schema/payment")
public class PayPalPayment extends SimplePayment {
    @Element(name = "periodic", required = false)
    public Periodic periodic;

    @Element(name = "risk-reference-id", required = false)
    public   String riskReferenceId;

    /**
     * The constructor does not set this field, so callers may replace the preset value on this
     * public field.
     */
    @Element(name = "cancel-redirect-url", required = false)
    public String cancelRedirectUrl = "https://cancel.mobile.payments.example";

    /**
     * Standard constructor.
     *  @param payment       PayPal payment.
     * @param accountHolder Account holder.
     */
    public PayPalPayment(EvlabexPayPalPayment payment, AccountHolder accountHolder) {
        super(payment, EvlabexPaymentType.PAYPAL.getValue(), accountHolder);
        // A null periodic setting from the SDK leaves this field null, so the periodic element is
        // omitted.
        periodic = payment.getPeriodic() != null ? new Periodic(payment.getPeriodic()) : null;
        riskReferenceId = payment.getRiskReferenceId();
    }
}
