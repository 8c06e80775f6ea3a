// Stand-in for the Zapp Pay by Bank app merchant library's PBBAPopupCallback (com.zapp.library:merchant,
// not served by any registry): the merchant's answers to the PBBA popup.
package com.zapp.library.merchant.ui;

public interface PBBAPopupCallback {

    void onRetryPaymentRequest();

    void onDismissPopup();
}
