package at.talrerix.ts.api.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Abstraction of Departure Code model.<br><br>
 *
 * The traveler uses the departure code to validate public tariff products at the
 * departing location.
 */
public final class DepCode {

    /**
     * Represents the departure code.
     */
    public String code;

    /** The spus order part ID of the order part where the departure code belongs to. */
    @Nullable
    public String orderPartId;

    /**
     * Prints both fields, null ones included, so the output can carry the departure code.
     */
    @NonNull
    @Override
    public String toString() {
        return "DepCode{" + "code='" + code + '\'' + ", orderPartId='" + orderPartId + '\'' + '}';
    }

    /**
     * Marked non-null, although the field itself is nullable and stays null until this setter
     * runs.
     */
    public void setOrderPartId(@NonNull final String orderPartId) {
        this.orderPartId = orderPartId;
    }
}
