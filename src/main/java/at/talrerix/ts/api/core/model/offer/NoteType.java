/*
 * Lists the two note kinds. Gson maps the JSON strings DEFAULT and WARNING to these constants, and
 * string holds the same name.
 */
package at.talrerix.ts.api.core.model.offer;

import com.google.gson.annotations.SerializedName;

public enum NoteType {
    @SerializedName("DEFAULT")
    DEFAULT("DEFAULT"),
    @SerializedName("WARNING")
    WARNING("WARNING");
    public String type;
    public final String string;

    NoteType(String string) {
        this.string = string;
    }
}
