package com.paypal.pyplcheckout;

public enum Environment {
    /* we currently only have LIVE and SANDBOX Environments built out
       for the Beaver Logger
     */
    LIVE,
    SANDBOX,
    STAGE;

    public String getHost() {
        switch(this) {
            case LIVE:
                return "www.paypal.com";
            case SANDBOX:
                return "www.sandbox.paypal.com";
            case STAGE:
                return "www.stage-host.example";
            // Reached only if a constant is added without its own case; it falls back to the live
            // host.
            default :
                return "www.paypal.com";
        }

    }

}
