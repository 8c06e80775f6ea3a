/*
 * Its constructor fetches the shared PYPLCheckoutEnvironment and PYPLUtils singletons, and the
 * static initializer constructs one instance when the class is first loaded.
 */
package com.paypal.pyplcheckout;

public class PYPLReactHandler {

    static {
        PYPLReactHandler pylReactHandler = new PYPLReactHandler();
    }

    public PYPLReactHandler(){
        PYPLCheckoutEnvironment _environment = PYPLCheckoutEnvironment.getInstance();
        PYPLUtils _utils = PYPLUtils.getInstance();
    }
}
