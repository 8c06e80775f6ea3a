/*
 * Custom attribute for choosing one value from a list named by a list id, with optional entries
 * that pair an international label with a string value. The choice is stored as a plain string,
 * and validation requires it to be non-empty. Both the attribute and its entries are Parcelable,
 * and entries carry their label as Gson JSON text.
 */
package at.talrerix.ts.passenger.model.customAttributes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;

import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.bind.JsonTreeReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomListAttribute extends CustomAttribute {

    public String mListId;
    /**
     * Stays null when no entries were read: the JSON reader skips an empty listValues, and the
     * parcel reader skips a count of 0.
     */
    public List<Entry> mValues;
    public String mSelectedValue;

    public CustomListAttribute() {
    }

    public CustomListAttribute(Parcel in) {
        super(in);

        this.mListId = in.readString();

        // A count of 0 leaves mValues null, so an empty list written to a parcel comes back as
        // null.
        int size = in.readInt();
        if (size > 0) {
            mValues = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Entry entry = in.readParcelable(Entry.class.getClassLoader());
                mValues.add(entry);
            }
        }

        this.mSelectedValue = in.readString();
    }

    public String getListId() {
        return mListId;
    }

    public CustomListAttribute setListId(String listId) {
        this.mListId = listId;
        return this;
    }

    public List<Entry> getValues() {
        return mValues;
    }

    public CustomListAttribute setValues(List<Entry> values) {
        this.mValues = values;
        return this;
    }

    public String getSelectedValue() {
        return mSelectedValue;
    }

    public CustomListAttribute setSelectedValue(String selectedValue) {
        this.mSelectedValue = selectedValue;
        return this;
    }

    /**
     * Null and the empty string both return 10; any other selected value falls back to the base
     * result 0.
     */
    @Override
    public int validateData() {
        if (TextUtils.isEmpty(mSelectedValue)) {
            return 10;
        }

        return super.validateData();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mListId);

        // Writes the count first, then each entry, to match the loop in the Parcel constructor;
        // null and empty lists both write 0.
        dest.writeInt(mValues == null ? 0 : mValues.size());
        if (mValues != null) {
            for (Entry entry: mValues) {
                dest.writeParcelable(entry, flags);
            }
        }

        dest.writeString(mSelectedValue);
    }

    public static final Creator<CustomListAttribute> CREATOR = new Creator<CustomListAttribute>() {
        @Override
        public CustomListAttribute createFromParcel(Parcel source) {
            return new CustomListAttribute(source);
        }

        @Override
        public CustomListAttribute[] newArray(int size) {
            return new CustomListAttribute[size];
        }
    };

    public static class Entry implements Parcelable {
        @SerializedName("label")
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString mLabel;

        @SerializedName("value")
        public String mValue;

        public Entry(InternationalString label, String value) {
            this.mLabel = label;
            this.mValue = value;
        }

        /**
         * Reads the label object through the shared adapter and the value as a string; an
         * IOException from the label read lets the type adapter skip the entry.
         */
        public Entry(JsonObject jsonObject) throws IOException {
            mLabel = INTERNATIONAL_STRING_ADAPTER.read(new JsonTreeReader(jsonObject.getAsJsonObject("label")));
            mValue = jsonObject.get("value").getAsString();
        }

        /**
         * Static, so it is created once when the class initializes and shared by all entries; it
         * is ready before any constructor runs even though it is declared after one.
         */
        public static final InternationalStringAdapter INTERNATIONAL_STRING_ADAPTER = new InternationalStringAdapter();

        /**
         * The label is stored as JSON text by writeToParcel and parsed back with the same Gson
         * instance.
         */
        public Entry(Parcel in) {
            this.mLabel = GsonHelper.getGson().fromJson(in.readString(), InternationalString.class);
            this.mValue = in.readString();
        }

        public InternationalString getLabel() {
            return mLabel;
        }

        public String getValue() {
            return mValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(GsonHelper.getGson().toJson(this.mLabel));
            dest.writeString(this.mValue);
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

}
