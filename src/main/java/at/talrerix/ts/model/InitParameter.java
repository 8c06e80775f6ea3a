/*
 * Carries the user id for session init; the public field and the accessors share one value.
 */
package at.talrerix.ts.model;

/**
 * Parameters of the session init call; a null user id lets the server pick one.
 */
public class InitParameter {

    public String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
