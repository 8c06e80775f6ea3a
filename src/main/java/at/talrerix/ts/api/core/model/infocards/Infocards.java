/*
 * Wraps a list of infocards that may be null. getInfocards returns it unchanged, so callers must
 * check for null.
 */
package at.talrerix.ts.api.core.model.infocards;

import java.util.List;

public final class Infocards {
    // could be null!
    public List<Infocard> infocards;

    @Override
    public String toString() {
        return "Infocards{" +
                "infocards=" + infocards +
                '}';
    }

    public List<Infocard> getInfocards() {
        return infocards;
    }
}
