/*
 * Holds a link's URL with a main text and a subtext, all plain strings that may be null.
 */
package at.talrerix.ts.api.core.model.connectionDetail;

public final class TrainInfoLink {
    public String url;

    public String text;

    public String subtext;

    public final String getUrl() {
        return this.url;
    }

    public final String getText() {
        return this.text;
    }

    public final String getSubtext() {
        return this.subtext;
    }
}
