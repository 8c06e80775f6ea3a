/*
 * Builds the XML payment request for an Alipay transaction: SimplePayment copies the shared
 * request fields from the SDK payment under the Alipay payment-method value, and the two redirect
 * URLs start from preset defaults.
 */
package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.models.EvlabexAlipayPayment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "payment")
@Namespace(reference = "http://www.elastic-payments.com/schema/payment")
public class AlipayPayment extends SimplePayment {

    /**
     * The constructor never sets this field, so it keeps its preset value unless a caller
     * overwrites it. A null value leaves out the optional element.
     */
    @Element(name = "cancel-redirect-url", required = false)
    public
    String cancelRedirectUrl = "https://cancel.mobile.payments.example";

    @Element(name = "fail-redirect-url", required = false)
    public
    String failRedirectUrl = "https://result.mobile.payments.example";

    /**
     * Standard constructor.
     *  @param payment       Alipay payment.
     * @param accountHolder Account holder.
     */
    public AlipayPayment(EvlabexAlipayPayment payment, AccountHolder accountHolder) {
        super(payment, EvlabexPaymentType.ALIPAY.getValue(), accountHolder);
    }
}
