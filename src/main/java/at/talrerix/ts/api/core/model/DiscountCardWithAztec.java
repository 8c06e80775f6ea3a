package at.talrerix.ts.api.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A class that acts as a plain container for a discount card and an aztec string.
 */
public final class DiscountCardWithAztec {

    /**
     * The encoded Aztec Code represented as Base64 text.
     */
    @Nullable
    public String aztecImageBase64;

    /** The discount card. */
    public DiscountCard card;

    /**
     * The card is stored by reference; aztecImageBase64 stays null until its setter runs.
     */
    public DiscountCardWithAztec(DiscountCard card) {
        this.card = card;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the full Base64 image, so the output can get long.
        return "DiscountCardWithAztec{" +
                "card=" + card +
                ", aztecImageBase64='" + aztecImageBase64 + '\'' +
                '}';
    }

    @Nullable
    public String getAztecImageBase64() {
        return this.aztecImageBase64;
    }

    public void setAztecImageBase64(@Nullable final String aztecImageBase64) {
        this.aztecImageBase64 = aztecImageBase64;
    }

    public DiscountCard getCard() {
        return this.card;
    }
}
