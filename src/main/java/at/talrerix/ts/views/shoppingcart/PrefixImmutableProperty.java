/*
 * Plain holder of a prefix and its immutability flag, read by PaymentCardView's binding.
 */
package at.talrerix.ts.views.shoppingcart;

public class PrefixImmutableProperty {
    public String prefix;
    public boolean immutable;


    public boolean isImmutable() {
        return immutable;
    }

    public String getPrefix() {
        return prefix;
    }

}
