/*
 * Wraps a Domain so it can be persisted through PersistableModel under a shared preferences key
 * and rebuilt from a parcel. The model is not private, so ModelManager reads it from the regular
 * preference store.
 */
package at.talrerix.ts.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.json.GsonHelper;

public final class DomainPersistable extends PersistableModel<Domain> {

    /**
     * Taken from Domain rather than from this wrapper, and returned as the preference key.
     */
    public static final String TAG = Domain.class.getSimpleName();
    public Domain domain;

    /**
     * Starts with an empty Domain, so an instance made by ModelManager's reflective newInstance
     * has a non-null wrapped object.
     */
    public DomainPersistable() {
        domain = new Domain();
    }

    public DomainPersistable(Domain domain) {
        this.domain = domain;
    }

    /**
     * Expects the next parcel string to be JSON of a whole DomainPersistable; only its domain
     * field is kept.
     */
    public DomainPersistable(Parcel parcel) {
        String json = parcel.readString();
        DomainPersistable model = GsonHelper.getGson().fromJson(json, DomainPersistable.class);
        this.domain = model.domain;
    }

    @Override
    public boolean isPrivate() {
        return false;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public Domain getDomain() {
        return this.domain;
    }

    @Override
    public String getSharePrefId() {
        return TAG;
    }

    @Override
    public Domain getWrappedObject() {
        return this.domain;
    }

    @Override
    public Class<? extends Domain> getWrappedClass() {
        return Domain.class;
    }

    @Override
    public void setWrappedObject(Domain object) {
        this.domain = object;
    }

    public static final Parcelable.Creator<DomainPersistable> CREATOR = new Parcelable.Creator<DomainPersistable>() {
        @Override
        public DomainPersistable createFromParcel(Parcel parcel) {
            return new DomainPersistable(parcel);
        }

        @Override
        public DomainPersistable[] newArray(int size) {
            return new DomainPersistable[size];
        }
    };
}
