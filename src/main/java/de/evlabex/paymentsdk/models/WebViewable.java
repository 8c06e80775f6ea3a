package de.evlabex.paymentsdk.models;

/**
 * Marks payments whose customer confirms them on the provider's web pages (PayPal, Alipay).
 */
public interface WebViewable {
}
