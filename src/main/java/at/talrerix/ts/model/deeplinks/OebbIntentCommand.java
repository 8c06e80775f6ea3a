/*
 * Maps the command strings of an incoming link to constants, each keeping its link spelling in
 * name.
 */
package at.talrerix.ts.model.deeplinks;

public enum  OebbIntentCommand {
    BOOKING_CONFIRMATION("bookingConfirmation"),
    ACCOUNT_ACTIVATION("accountActivation"),
    EMAIL_ACTIVATION("emailActivation"),
    RESET_PASSWORD_CONFIRMATION("resetPassword"),
    REDIRECT("redirect"),
    REQUEST_PASSWORT_RESET("requestPasswordRequest");

    public final String name;

    OebbIntentCommand(String s) {
        name = s;
    }

    /**
     * Scans values() in order and compares against the name field, ignoring case, not against the
     * constant name: "RESETPASSWORD" gives RESET_PASSWORD_CONFIRMATION, while
     * "RESET_PASSWORD_CONFIRMATION" or null gives null.
     */
    public static OebbIntentCommand fromString(String text) {
        for (OebbIntentCommand command : OebbIntentCommand.values()) {
            if (command.name.equalsIgnoreCase(text)) {
                return command;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }
}
