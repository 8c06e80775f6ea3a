/*
 * Gson model of the account holder in the gateway's JSON answer, mapping the hyphenated keys to
 * fields.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * email and phone have no accessors and are read through the public fields only.
 */
public class AccountHolder implements Serializable {

    @SerializedName("first-name")
    public String firstName;
    @SerializedName("last-name")
    public String lastName;
    @SerializedName("email")
    public String email;
    @SerializedName("phone")
    public String phone;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
