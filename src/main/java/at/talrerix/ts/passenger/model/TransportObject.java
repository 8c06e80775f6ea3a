package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import at.talrerix.ts.passenger.model.customAttributes.CustomAttribute;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

/**
 * A transport object is the base for each passenger of a connection, or the vehicle travelling with it.
 */
public abstract class TransportObject implements Parcelable {
    /**
     * Shared by all instances to draw ids in the no-argument constructor.
     */
    public static Random sRandom = new Random();
    /**
     * Counts up with every new object; not persisted, so it restarts with the process.
     */
    public static long InternalIdCounter = 0;


    /**
     * Sole basis of equals and hashCode, so changing it on an object stored in a hash set breaks
     * lookup.
     */
    public int mId = 0;
    public int mRank;
    public final long mInternalId;
    public Set<CustomAttribute> mCustomAttributes;

    public boolean mEditable = true;

    /**
     Creates a new object with a random id greater than 10.
     */
    public TransportObject() {
        // Math.abs(Integer.MIN_VALUE) stays negative; the loop also rejects it because it requires
        // ids above 10, which keeps ids 0 to 10 out of randomly created objects.
        do {
            mId = Math.abs(sRandom.nextInt());
        } while (mId <= 10);

        //Internal id, never changes
        mInternalId = ++InternalIdCounter;
    }

    @SuppressWarnings("CopyConstructorMissesField")
    public TransportObject(TransportObject object) {
        // Keeps id and internal id, so a copy equals its source and can replace it by id.
        this.mId = object.mId;
        this.mRank = object.mRank;
        this.mInternalId = object.mInternalId;
        if (object.hasCustomAttributes()) {
            this.mCustomAttributes = new LinkedHashSet<>(object.getCustomAttributes().size());

            // Each attribute is round-tripped through a parcel to get an independent copy without
            // a copy constructor.
            for (CustomAttribute customAttribute : object.mCustomAttributes) {
                // Use a Parcel to create a deep copy
                Parcel p = Parcel.obtain();
                p.writeValue(customAttribute);
                byte[] bytes = p.marshall();
                p.recycle();

                // Create a new parcel with the marshalled bytes
                Parcel deepParcel = Parcel.obtain();
                // unmarshall leaves the position at the end, so it must be reset before reading.
                deepParcel.unmarshall(bytes, 0, bytes.length);
                // Reset parcel to initial state for reading.
                deepParcel.setDataPosition(0);

                // Create new object from Parcel
                CustomAttribute attribute = (CustomAttribute) deepParcel.readValue(CustomAttribute.class.getClassLoader());
                deepParcel.recycle();
                this.mCustomAttributes.add(attribute);
            }
        }
    }

    /**
     * Field order must match writeToParcel: id, rank, internal id, count, then attributes.
     */
    public TransportObject(Parcel in) {
        this.mId = in.readInt();
        this.mRank = in.readInt();
        this.mInternalId = in.readLong();

        int size = in.readInt();
        // A count of zero leaves the set null, matching how a null set is written.
        if (size > 0) {
            this.mCustomAttributes = new LinkedHashSet<>();
            for (int i = 0; i < size; i++) {
                CustomAttribute attribute = in.readParcelable(CustomAttribute.class.getClassLoader());
                this.mCustomAttributes.add(attribute);
            }
        }
    }

    public abstract String getTitle();


    /**
     * Returns the object's id.
     * @see #setId(int)
     */
    public int getId() {
        return mId;
    }

    /**
     * Sets an Id on the object.
     * @see #getId()
     */
    public void setId(int id) {
        checkIsEditable();
        this.mId = id;
    }

    public boolean hasCustomAttributes() {
        return mCustomAttributes != null && !mCustomAttributes.isEmpty();
    }

    public boolean addCustomAttribute(CustomAttribute item) {
        if (mCustomAttributes == null) {
            mCustomAttributes = new LinkedHashSet<>();
        }
        return mCustomAttributes.add(item);
    }

    /**
     * @return the first custom attribute matching the given ID. Returns null, if no custom attribute was found.
     */
    public CustomAttribute getCustomAttribute(String attributeId) {
        if (mCustomAttributes == null || attributeId == null) {
            return null;
        }
        for (CustomAttribute attr : mCustomAttributes) {
            if (attributeId.equals(attr.getId())) {
                return attr;
            }
        }
        return null;
    }

    public Set<CustomAttribute> getCustomAttributes() {
        return mCustomAttributes;
    }

    /**
     * Not guarded by checkIsEditable(), and stores the given set itself.
     */
    public TransportObject setCustomAttributes(Set<CustomAttribute> mCustomAttributes) {
        this.mCustomAttributes = mCustomAttributes;
        return this;
    }

    /**
     * @return true if both objects are of the same class and their ids are equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Same id in different subclasses counts as different objects.
        if (o == null || getClass() != o.getClass()) return false;

        TransportObject that = (TransportObject) o;

        return mId == that.mId;
    }

    /**
     * @return the rank, as displayed in the user interface
     */
    public int getRank() {
        return mRank;
    }

    /**
     * Returns a subtitle for the passenger, if it gets outputted to a screen.
     */
    public String getSubtitle(int index) {
        return null;
    }

    /**
     * @return this element as formated string, well suiting a cell-view element.
     */
    public Spanned getFormattedTitle() {
        String title = this.getTitle();
        return (TextUtils.isEmpty(title)) ? null : Html.fromHtml(title);
    }

    /**
     * @return this element as formated string, well suiting a cell-view.
     */
    public Spanned getFormattedSubtitle(int mode) {
        String subtitle = this.getSubtitle(mode);
        return (TextUtils.isEmpty(subtitle)) ? null : Html.fromHtml(subtitle);
    }

    /**
     * Returns a copy of the object to edit.
     *
     * @return a copy of the object
     */
    @SuppressWarnings("unchecked")
    public <T extends TransportObject> T edit() {
        return (T)createCopy(this);
    }

    /**
     * @throws IllegalAccessError if someone tries to write to the object while it is not editable.
     */
    public void checkIsEditable() {
        // mEditable is true by default, so this throws only once a caller clears it.
        if (!mEditable) {
            throw new IllegalAccessError("Object is not editable! use edit() before editing data!");
        }
    }

    /**
     * @return the id that is used as the hashcode for this class.
     */
    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mRank);
        dest.writeLong(mInternalId);

        // Null and empty sets both write count 0.
        dest.writeInt(mCustomAttributes == null ? 0 : mCustomAttributes.size());
        if (mCustomAttributes != null) {
            for (CustomAttribute attribute : mCustomAttributes) {
                dest.writeParcelable(attribute, 1000);
            }
        }
    }

    /**
     * @param object the reference object to clone
     * @return A full clone of the object that contains all data. May return NULL if it can't handle the type.
     */
    public static final TransportObject createCopy(final TransportObject object) {
        // Order matters: a subclass must be tested before its superclass, or the copy loses its
        // type. Unlisted types return null, so edit() then returns null.
        if (object instanceof Senior) return new Senior((Senior)object);
        if (object instanceof Adult) return new Adult((Adult)object);
        if (object instanceof Child) return new Child((Child)object);
        if (object instanceof Juvenile) return new Juvenile((Juvenile)object);
        if (object instanceof Car) return new Car((Car)object);
        if (object instanceof Motorbike) return new Motorbike((Motorbike)object);
        if (object instanceof Dog) return new Dog((Dog)object);
        if (object instanceof Bike) return new Bike((Bike)object);
        if (object instanceof Item) return new Item((Item)object);
        if (object instanceof Attendant) return new Attendant((Attendant)object);
        if (object instanceof SchoolGroup) return new SchoolGroup((SchoolGroup)object);
        if (object instanceof Bag) return new Bag((Bag)object);
        if (object instanceof SpecialBag) return new SpecialBag((SpecialBag)object);
        if (object instanceof Tandem) return new Tandem((Tandem)object);
        if (object instanceof SpecialVehicle || object instanceof Trailer) {
            // These vehicles have no copy constructor; a parcel round trip copies every field.
            Parcel parcel = Parcel.obtain();
            object.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            TransportObject copy = object instanceof Trailer ? new Trailer(parcel) : new SpecialVehicle(parcel);
            parcel.recycle();
            return copy;
        }
        return null;
    }

    public abstract String getApiType();
}
