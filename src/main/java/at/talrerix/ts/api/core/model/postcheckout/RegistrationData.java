/*
 * Holds a user's registration data as read from JSON: first and last name, a hasCard flag and the
 * ids of unredeemed coupons.
 */
package at.talrerix.ts.api.core.model.postcheckout;

public final class RegistrationData {
    public String firstName;
    public String lastName;
    public boolean hasCard;
    public String [] unredeemedCouponIds;

    @Override
    public String toString() {
        return "RegistrationData{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", hasCard=" + hasCard + ','+
                "unredeemedCouponIds=  "+ unredeemedCouponIds +
                '}';
    }


    public String getFirstName() {
        return firstName;
    }
    public String getLastName() {
        return lastName;
    }
    public boolean isHasCard() {
        return hasCard;
    }

    /**
     * Returns the stored array itself, so changes through it alter this object; it is null when
     * the JSON omits the key.
     */
    public String[] getUnredeemedCouponIds() {return unredeemedCouponIds;}
}
