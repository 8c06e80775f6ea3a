/*
 * Request confirming account deletion, pairing an explicit confirmation flag with the password;
 * the constructor sets both.
 */
package at.talrerix.ts.api.core.model.requestparams;

final public class DeleteAccoutRequest {
    public boolean isDeletionConfirmed;
    public String password;

    @Override
    public String toString() {
        return "DeleteAccoutRequest{" +
                "isDeletionConfirmed=" + isDeletionConfirmed +
                ", password='" + password + '\'' +
                '}';
    }

    public DeleteAccoutRequest(boolean isDeletionConfirmed, String password) {
        this.isDeletionConfirmed = isDeletionConfirmed;
        this.password = password;
    }
}
