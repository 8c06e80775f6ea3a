/*
 * Bundles a card number, a birth date and a zip code as plain strings. The constructor sets them,
 * but the fields stay public and can be changed later.
 */
package at.talrerix.ts.api.core.model.discountcard;

public final class AddDiscountCardParameter {
    public String cardNumber, birthDate, zipCode;

    public AddDiscountCardParameter(String cardNumber, String birthDate, String zipCode) {
        this.cardNumber = cardNumber;
        this.birthDate = birthDate;
        this.zipCode = zipCode;
    }

    @Override
    public String toString() {
        return "AddDiscountCardParameter{" +
                "cardNumber='" + cardNumber + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", zipCode='" + zipCode + '\'' +
                '}';
    }
}
