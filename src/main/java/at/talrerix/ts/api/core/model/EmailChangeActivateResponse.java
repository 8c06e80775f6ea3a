package at.talrerix.ts.api.core.model;

import androidx.annotation.NonNull;

/**
 * This class is the mobile network api wrapper for the e-mail change confirmation reply.
 */
public final class EmailChangeActivateResponse {

    /**
     * Identifier of new customer email.
     */
    public String email;

    /**
     * Prints the email address in full.
     */
    @NonNull
    @Override
    public String toString() {
        return "EmailChangeActivateResponse{" +
                "email='" + this.email + '\'' +
                '}';
    }

    public String getEmail() {
        return this.email;
    }
}
