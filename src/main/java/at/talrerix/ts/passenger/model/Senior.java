/*
 * Adult subtype with no own data; copying delegates to Adult.
 */
package at.talrerix.ts.passenger.model;

public class Senior extends Adult {
    public Senior() {
    }

    public Senior(Senior senior) {
        super(senior);
    }
}
