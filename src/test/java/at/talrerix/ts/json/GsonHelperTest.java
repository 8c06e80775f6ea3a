/*
 * Reads JSON through GsonHelper.resolveObject into ShoppingCartReview and PersonProfile, then
 * checks the dates as instants and the copies as separate objects. The date helper wraps one
 * string as the only lastChangeDate field, so every date form goes through the same field that the
 * serializer later writes back. The copy test edits nested fields of the copy and compares the two
 * profiles with isSame before and after the edits.
 */
package at.talrerix.ts.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartReview;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's Gson reads the server's date forms and enums, and copies profiles deeply for editing. */
@RunWith(RobolectricTestRunner.class)
public class GsonHelperTest {

    @Test
    public void readsDateFormsAndWritesTheFirst() {
        DateTime millis = date("2026-03-01T10:15:30.123");
        // A form without an offset is read in the default zone, so the expected value is built in
        // that zone and compared as millis, and the check holds whatever zone the machine runs in.
        assertEquals(new DateTime(2026, 3, 1, 10, 15, 30, 123, DateTimeZone.getDefault()).getMillis(), millis.getMillis());
        // An explicit offset overrides the default zone: 10:15:30 at +01:00 is 09:15:30 UTC.
        assertEquals(new DateTime(2026, 3, 1, 9, 15, 30, DateTimeZone.UTC).getMillis(), date("2026-03-01T10:15:30+01:00").getMillis());
        assertEquals(new DateTime(2026, 3, 1, 10, 15, DateTimeZone.getDefault()).getMillis(), date("2026-03-01T10:15").getMillis());
        // An empty string gives null, not an exception.
        assertNull(date(""));
        ShoppingCartReview review = new ShoppingCartReview();
        review.lastChangeDate = millis;
        // Written back, the value keeps its milliseconds and gets no offset.
        assertTrue(GsonHelper.getGson().toJson(review).contains("\"lastChangeDate\":\"2026-03-01T10:15:30.123\""));
    }

    @Test
    public void profileCopyIsDeep() {
        PersonProfile original = GsonHelper.resolveObject(PersonProfile.class, "{\"firstName\":\"Eva\",\"customerGroup\":\"B2B\","
                + "\"sex\":\"W\",\"contact\":{\"email\":\"e@x.at\",\"phoneNumber\":\"1\"},\"address\":{\"city\":\"Wien\",\"zipCode\":\"1010\"}}");
        assertEquals(PersonProfile.CustomerGroupType.B2B, original.customerGroup);
        PersonProfile copy = GsonHelper.createCopy(original);
        assertNotSame(original.contact, copy.contact);
        assertTrue(original.isSame(copy));
        copy.contact.phoneNumber = "2";
        copy.address.zipCode = "6020";
        assertEquals("1", original.contact.phoneNumber);
        assertEquals("1010", original.address.zipCode);
        assertFalse(original.isSame(copy));
        assertEquals(PersonProfile.CustomerGroupType.B2B, copy.customerGroup);
    }

    private static DateTime date(String text) {
        return GsonHelper.resolveObject(ShoppingCartReview.class, "{\"lastChangeDate\":\"" + text + "\"}").lastChangeDate;
    }
}
