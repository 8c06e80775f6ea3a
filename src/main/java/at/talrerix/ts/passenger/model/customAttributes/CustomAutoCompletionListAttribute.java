/*
 * Custom attribute whose choices come from a list of entries with a list id and page size, and
 * whose selected entry determines its value. The type adapter builds it from the listValues and
 * listOptions members. Parcels append a marker byte, the entries, the selected entry, the list id
 * and the page size after the base fields, and value is recomputed from the selected entry on read
 * instead of being stored.
 */
package at.talrerix.ts.passenger.model.customAttributes;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;

import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.bind.JsonTreeReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomAutoCompletionListAttribute extends CustomAttribute {

    public List<Entry> entries;
    public Entry selectedEntry;
    public String value;
    public String listId;
    /**
     * Stored as int: the constructor unboxes its Integer argument, so callers must pass a non-null
     * value, as the type adapter does by falling back to 50.
     */
    public int pageSize;

    /**
     * Type string the type adapter compares against to choose this class.
     */
    public static String TYPE_AUTOCOMPLETION_LIST = "autocompletionList";

    /**
     * JSON member key whose object the type adapter reads into ListOptions.
     */
    public static String TYPE_LIST_OPTIONS = "listOptions";

    public CustomAutoCompletionListAttribute(List<Entry> entries, String listId, Integer pageSize) {
        this.entries = entries;
        this.listId = listId;
        this.pageSize = pageSize;
    }

    /**
     * Only the selected entry counts: setting value directly without an entry still returns 10,
     * and with an entry the base result 0 is returned.
     */
    @Override
    public int validateData() {
        if (selectedEntry == null) {
            return 10;
        }
        return super.validateData();
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public Entry getSelectedEntry() {
        return selectedEntry;
    }

    /**
     * Keeps value in step with the entry and clears it when the entry is null.
     */
    public void setSelectedEntry(Entry selectedEntry) {
        this.selectedEntry = selectedEntry;
        if (selectedEntry != null) {
            setValue(selectedEntry.getValue());
        } else {
            setValue(null);
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Marker byte that the Parcel constructor checks before it reads the entries.
        dest.writeByte((byte) 1);
        dest.writeList(entries);
        dest.writeValue(selectedEntry);
        dest.writeString(listId);
        dest.writeInt(pageSize);
    }

    public CustomAutoCompletionListAttribute(Parcel in) {
        super(in);
        // Any byte other than 1 means the parcel was not written by writeToParcel above, and
        // reading stops with IllegalArgumentException.
        if (in.readByte() != 1) {
            throw new IllegalArgumentException("CustomAutoCompletionList was parcelized without entries");
        }
        entries = new ArrayList<>();

        in.readList(entries, Entry.class.getClassLoader());
        selectedEntry = (Entry) in.readValue(Entry.class.getClassLoader());
        // value is rebuilt from the selected entry rather than read from the parcel, just as
        // setSelectedEntry does.
        if (selectedEntry != null) {
            value = selectedEntry.getValue();
        } else {
            value = null;
        }
        listId = in.readString();
        pageSize = in.readInt();
    }

    public static final Creator<CustomAutoCompletionListAttribute> CREATOR = new Creator<CustomAutoCompletionListAttribute>() {
        @Override
        public CustomAutoCompletionListAttribute createFromParcel(Parcel source) {
            return new CustomAutoCompletionListAttribute(source);
        }

        @Override
        public CustomAutoCompletionListAttribute[] newArray(int size) {
            return new CustomAutoCompletionListAttribute[size];
        }
    };

    public static class Entry implements Parcelable {

        public String value;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString label;

        public Entry(String value, InternationalString label) {
            this.value = value;
            this.label = label;
        }

        /**
         * Expects a label object and a value member in the JSON entry; the label is read by
         * running an InternationalStringAdapter over a tree reader.
         */
        public static Entry fromJson(JsonObject json) throws IOException {
            InternationalString label = new InternationalStringAdapter().read(new JsonTreeReader(json.getAsJsonObject("label")));
            String value = json.get("value").getAsString();
            return new Entry(value, label);
        }

        public String getValue() {
            return value;
        }

        public InternationalString getLabel() {
            return label;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.value);
            // The label goes through writeValue, so the constructor below reads it with readValue
            // and InternationalString's class loader.
            dest.writeValue(this.label);
        }

        public Entry(Parcel in) {
            this.value = in.readString();
            this.label = (InternationalString) in.readValue(InternationalString.class.getClassLoader());
        }

        public static final Creator<Entry> CREATOR = new Creator<Entry>() {
            @Override
            public Entry createFromParcel(Parcel source) {
                return new Entry(source);
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };
    }

    /**
     * Gson fills this from the listOptions member; pageSize is boxed so that a missing value shows
     * up as null.
     */
    @SuppressWarnings("unused") // use of GSON
    public static class ListOptions {
        @SerializedName("listId")
        public String listId;

        @SerializedName("pageSize")
        public Integer pageSize;

        public String getListId() {
            return listId;
        }

        public Integer getPageSize() {
            return pageSize;
        }
    }

    public String getListId() {
        return listId;
    }

    public int getPageSize() {
        return pageSize;
    }
}
