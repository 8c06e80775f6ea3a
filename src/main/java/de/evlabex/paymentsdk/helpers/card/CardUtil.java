/*
 * Builds the two strings needed to open a card issuer's 3-D Secure page: the MD value and a
 * self-submitting HTML form packed as a data: URL. PaymentActivity calls createMerchantData first
 * and passes its result as the merchantData argument of create3DSecureUrl.
 */
package de.evlabex.paymentsdk.helpers.card;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

public class CardUtil {

    /**
     * Merchant data (MD) that the issuer's page hands back to the gateway: the nonce and the
     * transaction's merchant account and type as a query string, Base64 encoded.
     */
    public static String createMerchantData(String nonce3dName, String nonce3dValue, String merchantAccountId, String transactionType) {
        Uri.Builder data = new Uri.Builder();
        // Without a nonce name only the account and type go in, and the nonce value is ignored.
        if (nonce3dName != null) {
            data.appendQueryParameter(nonce3dName, nonce3dValue);
        }
        data.appendQueryParameter("merchant_account_id", merchantAccountId)
                .appendQueryParameter("transaction_type", transactionType);
        // getEncodedQuery gives percent-encoded name=value pairs joined by &, e.g.
        // merchant_account_id=a&transaction_type=b; NO_WRAP keeps the Base64 on one line so it
        // fits in a form value.
        return Base64.encodeToString(data.build().getEncodedQuery().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * A page that posts PaReq, TermUrl and MD to the issuer's ACS as soon as it loads, as 3-D
     * Secure requires.
     */
    public static String create3DSecureUrl(String acsUrl, String pareq, String notificationUrl, String merchantData) {
        // The action URL and every field value go through htmlEncode, so quotes or angle brackets
        // in them cannot end the attribute early.
        String html = "<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\""
                + TextUtils.htmlEncode(acsUrl) + "\">"
                + field("PaReq", pareq) + field("TermUrl", notificationUrl) + field("MD", merchantData)
                + "</form></body></html>";
        // With the page Base64 encoded, its characters need no further escaping inside the URL.
        return "data:text/html;base64," + Base64.encodeToString(html.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    private static String field(String name, String value) {
        // A null value becomes an empty attribute instead of being passed to htmlEncode.
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + TextUtils.htmlEncode(value == null ? "" : value) + "\"/>";
    }
}
