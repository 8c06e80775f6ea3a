/*
 * Gson model of one status entry of the gateway's answer; the answer's statuses are what
 * RestClientImpl passes to ResponseHelper to decide whether a PBBA payment continues.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One status of the gateway's answer, e.g. code "201.0000", severity "information".
 */
public class Status implements Serializable {

    @SerializedName("code")
    public String code;
    @SerializedName("description")
    public String description;
    @SerializedName("severity")
    public String severity;
    @SerializedName("value")
    public String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    /**
     * value is the only field without a setter.
     */
    public String getValue() {
        return value;
    }
}
