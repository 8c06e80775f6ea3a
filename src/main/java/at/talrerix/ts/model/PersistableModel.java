package at.talrerix.ts.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.utils.SharedPreferenceUtility;

import java.io.Serializable;

/**
 * Creates a wrapped Object which also saves or loads data from the {@link SharedPreferenceUtility shared preferences}.
 * 
 * @param <WrappedType> The type of the wrapped object
 */
public abstract class PersistableModel<WrappedType> implements Serializable, Parcelable
{
    /**
     * @return The wrapped object, which is stored in sharedPrefs.
     */
    public abstract WrappedType getWrappedObject();

    /**
     * @param wrappedObject The wrapped Object, which is holding state.
     */
    public abstract void setWrappedObject(WrappedType wrappedObject);

    /**
     * @return The sharedPrefsId to save the wrapped object.
     */
    public abstract String getSharePrefId();

    /**
     * @return the WrappedType Class to deserialize from json string.
     */
    public abstract Class<? extends WrappedType> getWrappedClass();

    /**
     * Save the object in the {@link SharedPreferenceUtility shared preferences}.
     */
    public final void persistInSharedPrefs()
    {
        // Serializes only the wrapped object, not this wrapper, so loadFromSharedPrefs must read
        // the same shape.
        final String string = GsonHelper.getGson().toJson(getWrappedObject());

        // Subclasses decide the storage area; saving and reading must agree on isPrivate or the
        // value is not found.
        if (isPrivate())
        {
            SharedPreferenceUtility.addPrivateString(getSharePrefId(), string);
        }
        else
        {
            SharedPreferenceUtility.addString(getSharePrefId(), string);
        }
    }

    /**
     * Load the object from {@link SharedPreferenceUtility sharedPreferences}
     * 
     * @param stringValue The value of {@link SharedPreferenceUtility sharedPreferences}
     */
    public final void loadFromSharedPrefs(String stringValue)
    {
        // Deserializes into getWrappedClass, which may be a subtype of WrappedType.
        setWrappedObject(GsonHelper.getGson().fromJson(stringValue, getWrappedClass()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the whole wrapper as JSON, unlike persistInSharedPrefs, so any CREATOR must parse
        // this type, not the wrapped one.
        dest.writeString(GsonHelper.getGson().toJson(this));
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public abstract boolean isPrivate();
}
