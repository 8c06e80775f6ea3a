package at.talrerix.ts.model.deeplinks.intent.json.implementations;

import at.talrerix.ts.model.deeplinks.OebbIntentCommand;
import at.talrerix.ts.model.deeplinks.intent.json.BackendUrlJson;

/**
 * Intent to reset a user's password; the value is the user's email address.
 */
public class BackendUrlJsonRequestPasswortReset extends BackendUrlJson<String> {

    public final String mEmail;

    /**
     * Creates a new instance representing an intent to reset a user's password.
     *
     * @param email the email address of the user
     */
    public BackendUrlJsonRequestPasswortReset(final String email) {
        // The command is fixed, so this class needs no builder or command parameter.
        super(OebbIntentCommand.REQUEST_PASSWORT_RESET);
        // Null becomes the empty string, so getValue() never throws for this class.
        mEmail = (email == null ? "" : email);
    }

    @Override
    public String doGetValue() {
        return mEmail;
    }
}
