// Stand-in for PayPal's risk component SourceApp (com.paypal.android.lib.riskcomponent, not served by any
// registry): the app that reports risk data.
package com.paypal.android.lib.riskcomponent;

public enum SourceApp {
    UNKNOWN
}
