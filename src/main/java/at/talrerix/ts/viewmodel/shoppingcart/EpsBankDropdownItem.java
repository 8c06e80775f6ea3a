/*
 * Wraps one bank as a dropdown entry, where a null bank marks the placeholder entry. For that
 * entry getName returns a fixed key string and getId returns null.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse;

public final class EpsBankDropdownItem {

    public final InitPaymentResponse.EpsBank bank;

    /**
     * Accepts null directly, unlike forBank, which rejects it with an IllegalArgumentException.
     */
    public EpsBankDropdownItem(InitPaymentResponse.EpsBank bank) {
        this.bank = bank;
    }

    public static EpsBankDropdownItem forBank(InitPaymentResponse.EpsBank bank) {
        if (bank == null) {
            throw new IllegalArgumentException("bank must not be null");
        }
        return new EpsBankDropdownItem(bank);
    }

    // Entry without a bank, used as the "no bank selected" placeholder
    public static EpsBankDropdownItem forFirstEntry() {
        return new EpsBankDropdownItem(null);
    }

    public String getName() {
        if (bank == null) {
            // Returned as is; nothing in this class turns this key into display text.
            return "#payment.method.eps.bankNotSelected";
        } else {
            return bank.getName();
        }
    }

    public String getId() {
        if (bank == null) {
            return null;
        } else {
            return bank.getId();
        }
    }
}
