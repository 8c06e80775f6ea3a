/*
 * Builds the XML payment request for a SEPA transaction from the SDK payment and a SepaBundle of
 * bank data. SimplePayment fills the shared fields under the SEPA payment-method value. The
 * constructor then copies the IBAN, mandate, creditor id, due date, periodic and b2b values from
 * the bundle and the payment. Each optional element stays null when its source is absent.
 */
package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.api.models.SepaBundle;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.BankAccount;
import de.evlabex.paymentsdk.api.models.xml.helpers.Mandate;
import de.evlabex.paymentsdk.api.models.xml.helpers.Periodic;
import de.evlabex.paymentsdk.models.EvlabexSepaPayment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * SEPA payment model.
 */
@Root(name = "payment")
@Namespace(reference = "http://www.elastic-payments.com/schema/payment")
public class SepaPayment extends SimplePayment {
    @Element(name = "bank-account", required = false)
    public BankAccount bankAccount;

    @Element(name = "mandate", required = false)
    public Mandate mandate;

    @Element(name = "creditor-id", required = false)
    public String creditorId;

    @Element(name = "due-date", required = false)
    public String dueDate;

    @Element(name = "periodic", required = false)
    public Periodic periodic;

    @Element(name = "b2b", required = false)
    public Boolean b2b;

    /**
     * Standard constructor.
     *  @param payment       SEPA payment.
     * @param accountHolder Account holder.
     * @param sepa          Sepa model.
     */
    public SepaPayment(EvlabexSepaPayment payment, AccountHolder accountHolder, SepaBundle sepa) {
        super(payment, EvlabexPaymentType.SEPA.getValue(), accountHolder);
        // sepa must be non-null, or this constructor throws a NullPointerException. Without an
        // IBAN, no bank-account element is written.
        if (sepa.getIban() != null) {
            bankAccount = new BankAccount(sepa.getIban());
        }
        // A mandate is built when either the id or the signed date is present, so it may carry one
        // null part. When both are null, the element is dropped.
        if (sepa.getMandateId() != null || sepa.getSignedDate() != null) {
            mandate = new Mandate(sepa.getMandateId(), sepa.getSignedDate());
        }
        creditorId = sepa.getCreditorId();
        dueDate = sepa.getDueDate();
        periodic = payment.getPeriodic() != null ? new Periodic(payment.getPeriodic()) : null;
        b2b = sepa.getB2B();
    }
}
