/*
 * Builds the XML payment request for a PBBA transaction. SimplePayment fills the shared fields
 * under the PBBA payment-method value, and a device block can be attached afterwards.
 */
package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.Device;
import de.evlabex.paymentsdk.models.EvlabexPBBAPayment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "payment")
@Namespace(reference = "http://www.elastic-payments.com/schema/payment")
public class PbbaPayment extends SimplePayment {

    /**
     * The constructor leaves this field null, so the optional device element is omitted until
     * setDevice is called.
     */
    @Element(name = "device", required = false)
    public Device device;

    /**
     * Standard constructor.
     *  @param payment       PBBA payment.
     * @param accountHolder Account holder.
     */
    public PbbaPayment(EvlabexPBBAPayment payment, AccountHolder accountHolder) {
        super(payment, EvlabexPaymentType.PBBA.getValue(), accountHolder);
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
