/*
 * Two argument-less callbacks an implementer receives: a fragment was created, and navigation to a
 * web view is requested.
 */
package at.talrerix.ts.vcWebShop;

public interface VCWebShopNavigationListener {

    void onWebViewFragmentCreated();
    void navigateToWebView();
}
