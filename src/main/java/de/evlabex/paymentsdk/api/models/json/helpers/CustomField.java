/*
 * Gson model of one name/value pair among the answer's custom fields, looked up by name, e.g.
 * nonce3d.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomField implements Serializable {

    @SerializedName("field-name")
    public String fieldName;
    @SerializedName("field-value")
    public String fieldValue;

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }
}
