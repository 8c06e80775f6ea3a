/*
 * Gson wrapper for the answer's custom-field array.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomFields implements Serializable {

    /**
     * Starts empty, so an absent key leaves a zero-length array.
     */
    @SerializedName("custom-field")
    public CustomField[] customField = new CustomField[0];

    public CustomField[] getCustomField() {
        return customField;
    }
}
