/*
 * Payment methods that Gson matches by constant name; a JSON value naming no constant reads as
 * null.
 */
package at.talrerix.ts.api.core.model.postcheckout;

public enum PaymentMethod {
    CREDITCARD, CREDITCARD_WC, BUSINESSCARD, EPS, EPS_WC, REFUND_SAP, CASH, MOTO, POS, EXTERNAL, PAYPAL, SOFORT, COUPON, NONE, SCHOOLCARD,
    SCHULCARD, NODEPOSIT, INVOICE, AIRPLUS
}
