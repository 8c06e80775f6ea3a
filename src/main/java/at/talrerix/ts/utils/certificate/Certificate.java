/*
 * Holds one certificate entry as Gson fills it from JSON, with the certificate body stored as
 * Base64 text, and turns that body into an X509Certificate on request. The static loaders read a
 * JSON array into a list of these entries, either from the bundled asset certs/certificates.json
 * or from any stream, and each entry is converted separately by toX509Certificate.
 */
package at.talrerix.ts.utils.certificate;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

public class Certificate {

    @SerializedName("info")
    public String info;

    @SerializedName("algorithm")
    public String algorithm;

    @SerializedName("ricsCode")
    public String ricsCode;

    @SerializedName("signatureId")
    public String signatureId;

    @SerializedName("certificate")
    public String certificate;

    public String getAlgorithm() {
        return algorithm;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Returns null instead of throwing when the X.509 factory is unavailable or the decoded bytes
     * are not a valid certificate; both failures are only printed.
     */
    public X509Certificate toX509Certificate() {
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which the
            // CertificateException handler below does not catch, so it reaches the caller.
            InputStream caInput = new ByteArrayInputStream(Base64.decode(certificate, Base64.DEFAULT));
            if (cf != null)
                return (X509Certificate) cf.generateCertificate(caInput);
            return null;
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static List<Certificate> loadCertificatesFromAssets(Context context) throws IOException {
        AssetManager am = context.getAssets();
        return loadCertificatesFrom(am.open("certs/certificates.json"));
    }

    /**
     * Parses the whole stream as one JSON array of entries; a stream already at its end gives null
     * from Gson rather than an empty list.
     */
    public static List<Certificate> loadCertificatesFrom(InputStream is) {
        Gson gson = new Gson();
        return gson.fromJson(new InputStreamReader(is), new TypeToken<List<Certificate>>(){}.getType());
    }

}
