// Stand-in for PayPal's RiskComponent (com.paypal.android.lib.riskcomponent, not served by any registry),
// which collects device data for PayPal's fraud checks; here it only keeps what init was given.
package com.paypal.android.lib.riskcomponent;

import android.content.Context;

import java.util.Map;

public class RiskComponent {

    private static RiskComponent instance;

    public Context context;
    public SourceApp sourceApp;
    public String sourceAppVersion;

    public static synchronized RiskComponent getInstance() {
        if (instance == null) {
            instance = new RiskComponent();
        }
        return instance;
    }

    /**
     * params is ignored and only the three arguments are kept here, unlike PayPal's component,
     * which gathers device data for risk checks.
     */
    public void init(Context context, SourceApp sourceApp, String sourceAppVersion, Map<String, Object> params) {
        this.context = context.getApplicationContext();
        this.sourceApp = sourceApp;
        this.sourceAppVersion = sourceAppVersion;
    }
}
