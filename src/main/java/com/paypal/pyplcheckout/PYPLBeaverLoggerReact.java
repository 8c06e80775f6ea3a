/*
 * Creating this object forces creation of the shared PYPLCheckoutLogger.
 */
package com.paypal.pyplcheckout;

public class PYPLBeaverLoggerReact {

    public PYPLBeaverLoggerReact() {
        PYPLCheckoutLogger.getInstance();
    }

}
