/*
 * Maps an SDK card payment into the XML payment request for card transactions. The standard
 * constructor lets SimplePayment copy the shared fields under the card payment-method value. It
 * then wraps each optional SDK value in its XML helper and leaves the field null when the source
 * is null, so that element is not written. The no-argument constructor sets only the payment
 * method and leaves every other field for later assignment.
 */
package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.Card;
import de.evlabex.paymentsdk.api.models.xml.helpers.Cryptogram;
import de.evlabex.paymentsdk.api.models.xml.helpers.Periodic;
import de.evlabex.paymentsdk.api.models.xml.helpers.SubMerchantInfo;
import de.evlabex.paymentsdk.api.models.xml.helpers.ThreeD;
import de.evlabex.paymentsdk.api.models.xml.helpers.TokenId;
import de.evlabex.paymentsdk.models.EvlabexAndroidPayPayment;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Credit card model. Stores data for a credit card payment.
 */
@Root(name = "payment")
@Namespace(reference = "http://www.elastic-payments.com/schema/payment")
public class CardPayment extends SimplePayment {
    @Element(name = "card", required = false)
    public Card card;

    @Element(name = "card-token", required = false)
    public TokenId cardToken;

    @Element(name = "three-d", required = false)
    public ThreeD threeD;

    @Element(name = "periodic", required = false)
    public Periodic periodic;

    @Element(name = "sub-merchant-info", required = false)
    public SubMerchantInfo subMerchantInfo;

    @Element(name = "cryptogram", required = false)
    public Cryptogram cryptogram;

    @Element(name = "merchant-tokenization-flag", required = false)
    public Boolean merchantTokenizationFlag;

    /**
     * Default constructor.
     */
    public CardPayment() {
        super(EvlabexPaymentType.CARD.getValue());
    }

    /**
     * Standard constructor.
     *  @param payment       Credit card payment.
     * @param accountHolder Account holder.
     * @param card          Credit card data.
     */
    public CardPayment(EvlabexCardPayment payment, AccountHolder accountHolder,
                       Card card) {
        super(payment, EvlabexPaymentType.CARD.getValue(), accountHolder);
        this.card = card;
        // A card token is wrapped in TokenId only when present; otherwise the card-token element
        // is dropped.
        cardToken = payment.getCardToken() != null ? new TokenId(payment.getCardToken()) : null;
        // isAttempt3d is a nullable flag. Null writes no three-d element, while true or false each
        // produce a ThreeD carrying that value.
        if (payment.isAttempt3d() != null) {
            threeD = payment.isAttempt3d() ? new ThreeD(true) : new ThreeD(false);
        } else {
            threeD = null;
        }
        periodic = payment.getPeriodic() != null ? new Periodic(payment.getPeriodic()) : null;
        subMerchantInfo = payment.getSubMerchantInfo() != null ? new SubMerchantInfo(payment.getSubMerchantInfo())
                : null;
        // Only Android Pay payments carry a cryptogram. For any other card payment the field keeps
        // its null default. The model Cryptogram is fully qualified because the imported XML
        // helper already uses that simple name.
        if (payment instanceof EvlabexAndroidPayPayment) {
            de.evlabex.paymentsdk.models.Cryptogram cryptogram = ((EvlabexAndroidPayPayment) payment).getCryptogram();
            this.cryptogram = cryptogram != null ? new Cryptogram(cryptogram) : null;
        }
        // The SDK's token usage indicator goes out under the merchant-tokenization-flag element
        // name.
        merchantTokenizationFlag = payment.isTokenUsageIndicator();
    }

}
