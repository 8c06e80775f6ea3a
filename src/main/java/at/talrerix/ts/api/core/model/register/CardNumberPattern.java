/*
 * Describes the accepted form of a card number as a pattern string plus a nullable flag on whether
 * letters are allowed.
 */
package at.talrerix.ts.api.core.model.register;

final public class CardNumberPattern {

    public String pattern;
    /**
     * Boxed, so null means no value was given, which is distinct from false.
     */
    public Boolean allowsLetters;

    @Override
    public String toString() {
        return "CardNumberPattern{" +
                "pattern" + pattern +
                ", allowsLetters: " + allowsLetters +
                '}';
    }

    public final String getPattern() {
        return pattern;
    }

    public final Boolean getAllowsLetters() {
        return allowsLetters;
    }
}
