/*
 * Reports whether the platform's default SSL context lists TLSv1.2 among its supported protocols;
 * it answers false when no default context can be created.
 */
package de.evlabex.paymentsdk.helpers.communication;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;

public class TLSUtil {

    public static boolean isTLS12Enabled() {
        try {
            return Arrays.asList(SSLContext.getDefault().getSupportedSSLParameters().getProtocols()).contains("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }
}
