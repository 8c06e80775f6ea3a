/*
 * Holds the fields every custom attribute shares: an id, a type string, an optional label and
 * subtext, a show_attributes string, and a map of JSON members that no typed field claimed.
 * Subclasses append their own fields to the parcel after these five, so each Parcel constructor
 * must read them back in the order writeToParcel writes them. Two attributes are equal when they
 * have the same concrete class and the same id, and this decides how sets of attributes drop
 * duplicates.
 */
package at.talrerix.ts.passenger.model.customAttributes;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.views.recyclerview.v2.item.data.ValidatableData;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CustomAttribute implements Parcelable, ValidatableData {

    @SerializedName("id")
    public String mId;

    @SerializedName("type")
    public String mType;

    @SerializedName("label")
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString mLabel;

    @SerializedName("subtext")
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString mSubtext;

    @SerializedName("show_attributes")
    public String mShowAttributesOn;

    /**
     * Leftover JSON members keyed by name, holding JsonElement or String values; writeToParcel
     * does not write this map, so it is null after a parcel round trip.
     */
    public Map<String, Object> mOtherJsonValues;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check keeps attributes of different subclasses apart even when their ids
        // match.
        if (o == null || getClass() != o.getClass()) return false;

        CustomAttribute that = (CustomAttribute) o;

        // Only the id is compared: two attributes of the same class with the same id but different
        // labels are equal, and a LinkedHashSet keeps only the first one added.
        return mId.equals(that.mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    public CustomAttribute() {
    }

    public CustomAttribute(Parcel in) {
        this.mId = in.readString();
        this.mType = in.readString();
        // Label and subtext travel as Gson JSON text, and Gson writes a null label as null and
        // reads it back as null.
        this.mLabel = GsonHelper.getGson().fromJson(in.readString(), InternationalString.class);
        this.mSubtext = GsonHelper.getGson().fromJson(in.readString(), InternationalString.class);
        this.mShowAttributesOn = in.readString();
    }

    /**
     * The base attribute sets no rule and returns 0, and subclasses fall back to this result once
     * their own checks pass.
     */
    @Override
    public int validateData() {
        return 0;
    }

    public String getId() {
        return mId;
    }

    public CustomAttribute setId(String id) {
        this.mId = id;
        return this;
    }

    public String getType() {
        return mType;
    }

    public CustomAttribute setType(String type) {
        this.mType = type;
        return this;
    }

    public InternationalString getLabel() {
        return mLabel;
    }

    public CustomAttribute setLabel(InternationalString label) {
        this.mLabel = label;
        return this;
    }

    public InternationalString getSubtext() {
        return mSubtext;
    }

    public CustomAttribute setSubtext(InternationalString subtext) {
        this.mSubtext = subtext;
        return this;
    }

    public CustomAttribute setShowAttributesOn(String showAttributesOn) {
        this.mShowAttributesOn = showAttributesOn;
        return this;
    }

    public Map<String, Object> getOtherJsonValues() {
        return mOtherJsonValues;
    }

    public CustomAttribute setOtherJsonValues(Map<String, Object> otherJsonValues) {
        this.mOtherJsonValues = otherJsonValues;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout that this class's Parcel constructor and every subclass
        // constructor read back field by field.
        dest.writeString(this.mId);
        dest.writeString(this.mType);
        dest.writeString(GsonHelper.getGson().toJson(mLabel));
        dest.writeString(GsonHelper.getGson().toJson(mSubtext));
        dest.writeString(this.mShowAttributesOn);
    }

    public static final Creator<CustomAttribute> CREATOR = new Creator<CustomAttribute>() {
        @Override
        public CustomAttribute createFromParcel(Parcel source) {
            return new CustomAttribute(source);
        }

        @Override
        public CustomAttribute[] newArray(int size) {
            return new CustomAttribute[size];
        }
    };

}
