/*
 * Writes a PaymentMethod as its enum constant name and reads it back after upper-casing, so
 * "paypal" and "PAYPAL" both resolve to the same constant.
 */
package at.talrerix.ts.api.core.internal.json;

import at.talrerix.ts.api.core.model.postcheckout.PaymentMethod;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PaymentMethodTypeAdapter extends TypeAdapter<PaymentMethod> {

    @Override
    public void write(final JsonWriter out, final PaymentMethod value) throws IOException {
        out.value(value.name());
    }

    @Override
    public PaymentMethod read(final JsonReader in) throws IOException {
        // A name with no matching constant makes valueOf throw IllegalArgumentException.
        return PaymentMethod.valueOf(in.nextString().toUpperCase());
    }
}
