/*
 * Unchecked exception whose message comes from a fixed ExceptionCause, so callers can branch on
 * the cause instead of parsing the text.
 */
package at.talrerix.ts.passenger.exception;

public class PassengerRulesViolatedException extends RuntimeException {

    public enum ExceptionCause {

        OBJECT_LIMIT_REACHED("overall limit reached!"),
        ITEMS_RULE_VIOLATED("ITEMs must NOT contain elements other than ITEMs!"),
        PASSENGER_LIMIT_REACHED("There are more than 6 human passengers (ITEM or ADULTS+CHILDREN)!"),
        DOG_LIMIT_REACHED("The maximal number of dogs for the current passengers has been reached!"),
        PARENT_LIMIT_REACHED("A child/juvenile can only have 2 parents."),
        CAR_LIMIT_REACHED("There can only be 5 car(s) in the passenger list!"),
        MOTORBIKE_LIMIT_REACHED("There can only be 5 motorbike(s) in the passenger list!"),
        /**
         * The limits in these messages are text only; nothing in this enum enforces them.
         */
        MIXED_VEHICLES_RULE_VIOLATED("Cars and motorbikes must no be mixed in the passenger list!");

        public final String mMessage;

        ExceptionCause(String message) {
            mMessage = message;
        }
    }

    /**
     * This field is separate from Throwable.getCause(), which stays null here; read it through
     * getExceptionCause.
     */
    public final ExceptionCause mCause;

    public PassengerRulesViolatedException(ExceptionCause exceptionCause) {
        super(exceptionCause.mMessage);
        mCause = exceptionCause;
    }

    public ExceptionCause getExceptionCause() {
        return mCause;
    }

}
