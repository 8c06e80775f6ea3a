/*
 * Describes a note for the shopping cart. It holds a localized title and message, each parsed with
 * InternationalStringAdapter, and a position of FOOTER or ITEM.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;

import com.google.gson.annotations.JsonAdapter;

public final class ClientNote {


    public final ClientNotePosition getPosition() {
        return this.position;
    }

    public final InternationalString getTitle() {
        return title;
    }

    public final InternationalString getMessage() {
        return message;
    }

    /**
     * Gson matches JSON text to these names. A missing or unknown position makes getPosition
     * return null.
     */
    public static enum ClientNotePosition {
        FOOTER,
        ITEM;

        ClientNotePosition() {
        }
    }

    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString title;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString message;

    public ClientNotePosition position;
}
