/*
 * Delegates UID checking to InvoiceShoppingCartExtension.isValidUID; input must be non-null, since
 * toString is called on it directly.
 */
package at.talrerix.ts.views.widget.validation;

import at.talrerix.ts.shoppingcart.invoice.InvoiceShoppingCartExtension;

public class UidValidator implements InputValidator {

    @Override
    public boolean isValid(CharSequence input) {
        return InvoiceShoppingCartExtension.isValidUID(input.toString());
    }

}
