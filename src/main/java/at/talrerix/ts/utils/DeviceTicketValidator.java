/*
 * Checks a device ticket's signature against each certificate loaded from the app's assets. It
 * rebuilds the exact byte sequence the signature covers and runs a platform Signature check over
 * it. Each certificate is tried twice, first with the current device type string and then with the
 * old one, and the first success ends the search. Ticket dates are parsed with the shared static
 * devTicketDateFormat, which getGeneratedAt may switch, so getGeneratedAt has to run before
 * validFrom and validTo are parsed. When no certificate verifies, or loading them fails, the
 * ticket fields are formatted into a report that is logged and sent to the server.
 */
package at.talrerix.ts.utils;

import android.content.Context;
import android.util.Base64;

import at.talrerix.ts.api.core.model.DeviceTicket;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.utils.certificate.Certificate;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.wording.Wording;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;

public final class DeviceTicketValidator {
    
    public static final String TAG = "DeviceTicketValidator";
    /**
     * Formats validFrom and validTo to minute precision. The resulting text is part of the signed
     * bytes, so a change to the pattern or locale changes those bytes and stops matching
     * signatures.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.GERMAN);
    /**
     * Same layout as sdf but with seconds; it is used only for generatedAt, in the signed bytes
     * and in the error report.
     */
    public static final SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy", Locale.GERMAN);
    
    /**
     * Not final: getGeneratedAt may switch it between the plain and timezone formats, and that
     * choice then sticks for all later parsing in this class, including other tickets.
     */
    public static DateUtils.DateFormat devTicketDateFormat = DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS;
    
    /**
     * Uses the application context from App to load the certificates.
     */
    public static boolean verify(String deviceUniqueIdentifier, DeviceTicket deviceTicket){
        return verify(App.getContext(), deviceUniqueIdentifier, deviceTicket);
    }
    
    public static boolean verify(Context context, String deviceUniqueIdentifier, DeviceTicket deviceTicket) {
        try {
            // Returns true at the first certificate that verifies. An empty certificate list falls
            // straight through to the error report.
            for (Certificate cert : Certificate.loadCertificatesFromAssets(context)) {
                if (verify(deviceTicket, deviceUniqueIdentifier, cert)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // A failed certificate load is reported but not rethrown, so it ends in the same error
            // report and false result as a failed signature.
            L.error(TAG, "Verification exception " + e.getMessage());
            ErrorLoggingManager.sendLogsToServer(e);
            e.printStackTrace();
        }
        // Reached only when no certificate verified. A date parse failure inside the loop
        // propagates instead, because only IOException is caught here.
        handleVerificationError(deviceTicket, deviceUniqueIdentifier);
        return false;
    }
    
    public static boolean verify(DeviceTicket deviceTicket, String deviceUniqueIdentifier, Certificate cert) {
        // Tries the current device type first and falls back to the old device type string.
        boolean result = verify(deviceTicket, deviceUniqueIdentifier, cert, false);
        if (!result) result = verify(deviceTicket, deviceUniqueIdentifier, cert, true);
        return result;
    }
    
    public static boolean verify(DeviceTicket deviceTicket, String deviceUniqueIdentifier, Certificate cert, boolean isOldDeviceType) {
        L.info(TAG, "Validating with certificate: " + cert.getInfo());

        String deviceType = (isOldDeviceType) ? SystemUtils.getOldDeviceType() : SystemUtils.getDeviceType();

        // Must come before the two parses below, because a fallback inside getGeneratedAt changes
        // devTicketDateFormat for them.
        DateTime generatedAt = getGeneratedAt(deviceTicket);
        DateTime validFrom = DateUtils.convertStringToDateTime(
                devTicketDateFormat,
                deviceTicket.getValidFrom(),
                false);
        DateTime validTo = DateUtils.convertStringToDateTime(
                devTicketDateFormat,
                deviceTicket.getValidTo(),
                false);
        // Replaces the caller's identifier with one rebuilt from SystemUtils; the passed value
        // only decides which branch is taken.
        deviceUniqueIdentifier = getDeviceUniqueIdentifier(deviceUniqueIdentifier);
        X509Certificate trustedCert = cert.toX509Certificate();
    
        L.info(TAG, "deviceUniqueIdentifier" + deviceUniqueIdentifier);
        L.info(TAG, "orderBookingCode " + deviceTicket.getOrderBookingCode());
        L.info(TAG, "dataBookingCode " + deviceTicket.getTicketDataBookingCode());
        L.info(TAG, "generatedAt " + sdf2.format(generatedAt.toDate()));
        L.info(TAG, "acquisitionCount " + deviceTicket.getAcquisitionsCount());
        L.info(TAG, "validFrom " + sdf.format(validFrom.toDate()));
        L.info(TAG, "validTo " + sdf.format(validTo.toDate()));
        L.info(TAG, "ticketId " + deviceTicket.getDeviceTicketId());
        L.info(TAG, "deviceType " + deviceType);
        
        // The order of the fields is the signed layout. Ticket and Aztec code are Base64-decoded,
        // the identifier is SHA-1 hashed, and the rest are text bytes in the platform default
        // charset. For example, an acquisitions count of 3 contributes the single byte for the
        // character "3".
        final byte[] signedData = concatenateArrays(
                Base64.decode(deviceTicket.getTicket(), Base64.DEFAULT),
                Base64.decode(deviceTicket.getAztecCode(), Base64.DEFAULT),
                sha1Hash(deviceUniqueIdentifier),
                deviceTicket.getOrderBookingCode().getBytes(),
                deviceTicket.getTicketDataBookingCode().getBytes(),
                sdf2.format(generatedAt.toDate()).getBytes(),
                String.valueOf(deviceTicket.getAcquisitionsCount()).getBytes(),
                sdf.format(validFrom.toDate()).getBytes(),
                sdf.format(validTo.toDate()).getBytes(),
                deviceTicket.getDeviceTicketId().getBytes(),
                deviceType.getBytes());
        
        // Any exception here, such as bad Base64, an unknown algorithm or an unusable key, is
        // logged and becomes false, so the caller can still try the old device type or the next
        // certificate.
        try {
            return verifySignature(signedData,
                    cert.getAlgorithm(),
                    Base64.decode(deviceTicket.getSignature(), Base64.DEFAULT),
                    trustedCert);
        } catch (Exception e) {
            L.error(TAG, "Verification exception " + e.getMessage());
        }
        return false;
    }
    
    public static boolean verifySignature(byte[] signedData, String algorithm, byte[] signitureData, X509Certificate x509)
            throws Exception {
        try {
            // The algorithm name comes from the certificate, so each certificate can use its own
            // signature scheme.
            Signature sig = Signature.getInstance(algorithm);
            sig.initVerify(x509);
            sig.update(signedData);
            boolean verifyResult = sig.verify(signitureData);
            L.info(TAG, "Verification " + verifyResult);
            return verifyResult;
        } catch (SignatureException e) {
            L.error(TAG, "Error " + e.getMessage());
        }
        return false;
    }
    
    /**
     * Copies the arrays back to back into one buffer sized to their total length. For example,
     * [1,2] followed by [3] and [4,5] gives [1,2,3,4,5].
     */
    public static byte[] concatenateArrays(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        byte[] result = new byte[totalLength];
        System.arraycopy(first, 0, result, 0,
                first.length);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset,
                    array.length);
            offset += array.length;
        }
        return result;
    }
    
    // Calculates SHA1 hash from input string
    public static byte[] sha1Hash(String input) {
        // Returns the 20-byte SHA-1 digest of the UTF-8 bytes, or null if the digest or encoding
        // is unavailable.
        MessageDigest mdSha1;
        byte[] result = null;
        try {
            mdSha1 = MessageDigest.getInstance("SHA-1");
            byte[] ba1 = input.getBytes("UTF-8");
            mdSha1.update(ba1, 0, ba1.length);
            result = mdSha1.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public static String getDeviceUniqueIdentifier(String deviceUniqueIdentifier) {
        // With a "#", a part before the first "#" equal to NULL in any case gives "NULL#" plus the
        // Android id; for example, "null#abc" becomes "NULL#" and the current Android id. Any
        // other prefix takes SystemUtils.getDeviceUniqueIdentifier(). Without a "#", the IMEI
        // lookup keyed by the Android id is used.
        if (deviceUniqueIdentifier.contains("#")) {
            return (deviceUniqueIdentifier.split("#")[0].equalsIgnoreCase("NULL"))
                    ? "NULL#" + SystemUtils.getAndroidId()
                    : SystemUtils.getDeviceUniqueIdentifier();
            
        } else {
            return SystemUtils.getDeviceIMEI(SystemUtils.getAndroidId());
        }
    }
    
    /**
     * Tries the current format first. If that throws IllegalArgumentException, the other format
     * (zoned or unzoned) is tried and then kept in the static field. A second failure propagates.
     */
    public static DateTime getGeneratedAt(DeviceTicket deviceTicket) {
        try {
            return DateUtils.convertStringToDateTime(
                    devTicketDateFormat,
                    deviceTicket.getGeneratedAt(),
                    false);
        } catch (IllegalArgumentException iae) {
            // fall back to the other format and keep it for later parsing
            devTicketDateFormat = (devTicketDateFormat == DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSSZ)
                    ? DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS
                    : DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSSZ;
            return DateUtils.convertStringToDateTime(
                    devTicketDateFormat,
                    deviceTicket.getGeneratedAt(),
                    false);
        }
    }
    
    public static void handleVerificationError(DeviceTicket deviceTicket, String deviceUniqueIdentifier) {
        // Parses the same fields as verify so the report shows the values that went into the
        // signed data, including both device type strings.
        DateTime generatedAt = getGeneratedAt(deviceTicket);
        DateTime validFrom = DateUtils.convertStringToDateTime(
                devTicketDateFormat,
                deviceTicket.getValidFrom(),
                false);
        DateTime validTo = DateUtils.convertStringToDateTime(
                devTicketDateFormat,
                deviceTicket.getValidTo(),
                false);
        deviceUniqueIdentifier = getDeviceUniqueIdentifier(deviceUniqueIdentifier);
        
        String errorMessage = "Signature verification failed" + "\n" +
                "Signature: " + deviceTicket.getSignature() +
                ", deviceUniqueIdentifier: " + deviceUniqueIdentifier +
                ", orderBookingCode: " + deviceTicket.getOrderBookingCode() +
                ", dataBookingCode: " + deviceTicket.getTicketDataBookingCode() +
                ", generatedAt: " + sdf2.format(generatedAt.toDate()) +
                ", acquisitionCount: " + deviceTicket.getAcquisitionsCount() +
                ", validFrom: " + sdf.format(validFrom.toDate()) +
                ", validTo: " + sdf.format(validTo.toDate()) +
                ", ticketId: " + deviceTicket.getDeviceTicketId() +
                ", deviceTypeOld: " + SystemUtils.getOldDeviceType() +
                ", deviceType: " + SystemUtils.getDeviceType();
        
        L.warn(TAG, errorMessage);

        // Appended after the warning, so the support id appears only in the server report and not
        // in the local log.
        if(ApiSessionStorageManager.getApiSession() != null)  errorMessage += ", Support ID: " + ApiSessionStorageManager.getApiSession().getSupportId();
        
        // Built only to supply its additional debug info to the reports below; it is never thrown.
        TsException tsException = new TsException(Wording.getString("#general.error.title"),Wording.getString("#ticket.order.mobile.device.signatureInvalid"));
        
        
        ErrorLoggingManager.sendLogsToServer("Signature verification failed", errorMessage, tsException.getAdditionalDebugInfo(), (Throwable) null, true);
        // A second, separate report carries the raw Aztec code string so it can be inspected on
        // its own.
        ErrorLoggingManager.sendLogsToServer("Signature verification failed | Aztec code", deviceTicket.getAztecCode(), tsException.getAdditionalDebugInfo(), (Throwable) null, true);
    }
    
}
