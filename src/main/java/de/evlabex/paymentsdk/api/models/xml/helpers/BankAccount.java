/*
 * Wraps a single optional iban child in a bank-account element. The constructor stores the value
 * unchanged, so a null iban is accepted.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model class for simple-xml <bank-account></bank-account> tag
 */

@Root(name = "bank-account")
public class BankAccount {

    @Element(name = "iban", required = false)
    public String iban;

    public BankAccount(String iban) {
        this.iban = iban;
    }
}
