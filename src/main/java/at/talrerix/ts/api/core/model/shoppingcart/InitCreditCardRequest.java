/*
 * Request body holding a favourite number, a timestamp kept as an unparsed string and an isLegacy
 * flag, all public fields. toString prints all three.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

public final class InitCreditCardRequest {

    @Override
    public String toString() {
        return "InitCreditCardRequest{" +
                "favoriteNumber='" + favoriteNumber + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", isLegacy=" + isLegacy +
                '}';
    }

    public String favoriteNumber;
    public String timestamp;
    public boolean isLegacy;
}
