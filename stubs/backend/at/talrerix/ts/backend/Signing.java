// The stand-in's own device-ticket signing key: an EC P-256 key made for the backend stand-in (PKCS#8, base64), standing
// in for the ticket-shop server's signing key. Its self-signed certificate is the one the app ships in
// src/main/assets/certs/certificates.json; the stand-in signs each device ticket it issues with it.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.DeviceTicket;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * sign writes the decoded ticket and code images, the SHA-1 of the device id and the text fields
 * one after another in a fixed order, with no separators. It signs those bytes and stores the
 * signature in base64 in t.signature, so a check must put the bytes together in the same order.
 */
final class Signing {
    private static final String KEY = "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQg6igPF3iaW8ZJPKUUEypKVYOluFoqit9U88HOttkMLRmhRANCAARJUCKc1EdsByc2jmGw2XJ6iN0IEFqE7jvtdBvoZ4pjCFPDqmRZYqeT/bhA6wmtmw4dCaU08iWWfvG6G79v7NjR";
    private static final DateTimeFormatter MINUTES = DateTimeFormat.forPattern("HH:mm dd-MM-yyyy"), SECONDS = DateTimeFormat.forPattern("HH:mm:ss dd-MM-yyyy");

    private Signing() {
    }

    /** Signs the ticket (SHA256withECDSA) for the device it goes to, over what the app checks: the ticket and code images, the SHA-1 of
     *  the device id, the booking codes, when it was made (to the second), the acquisition count, its validity (to the minute), its id
     *  and the device type. */
    static void sign(DeviceTicket t, String deviceId, String deviceType) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(Base64.getMimeDecoder().decode(t.ticket));
        data.write(Base64.getMimeDecoder().decode(t.aztecCode));
        data.write(MessageDigest.getInstance("SHA-1").digest(deviceId.getBytes(StandardCharsets.UTF_8)));
        for (String s : new String[]{t.orderBookingCode, t.ticketDataBookingCode, SECONDS.print(Timetable.TIME.parseLocalDateTime(t.generatedAt)),
                String.valueOf(t.acquisitionsCount), MINUTES.print(Timetable.TIME.parseLocalDateTime(t.validFrom)),
                MINUTES.print(Timetable.TIME.parseLocalDateTime(t.validTo)), t.deviceTicketId, deviceType})
            data.write(s.getBytes(StandardCharsets.UTF_8));
        Signature s = Signature.getInstance("SHA256withECDSA");
        s.initSign(KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEY))));
        s.update(data.toByteArray());
        t.signature = Base64.getEncoder().encodeToString(s.sign());
    }
}
