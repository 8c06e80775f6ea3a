/*
 * Builds a card-token element holding only the token id read from a domain card token. A null card
 * token throws NullPointerException in the constructor.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import de.evlabex.paymentsdk.models.CardToken;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model class for simple-xml <card-token></card-token> tag
 */

@Root(name = "card-token")
public class TokenId {

    @Element(name = "token-id", required = false)
    public String tokenId;

    public TokenId(CardToken cardToken) {
        this.tokenId = cardToken.getTokenId();
    }
}
