/*
 * Plain holder of the e-mail, first name and last name, all in public fields.
 */
package at.talrerix.ts.api.core.model;

/**
 * User data of a session.
 */
public class User {

    public String email;
    public String firstname;
    public String lastname;
}
