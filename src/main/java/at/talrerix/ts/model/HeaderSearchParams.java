/*
 * Immutable pair of a search text and a focus id, exposed both as final fields and through
 * getters.
 */
package at.talrerix.ts.model;

public class HeaderSearchParams {

    public final String text;
    public final int focusId;

    public HeaderSearchParams(String text, int focusId) {
        this.text = text;
        this.focusId = focusId;
    }

    public String getText() {
        return text;
    }

    public int getFocusId() {
        return focusId;
    }
}
