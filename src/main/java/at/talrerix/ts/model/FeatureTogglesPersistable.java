/*
 * Wraps FeatureToggles for PersistableModel so the toggles can be stored in shared preferences
 * under a fixed key and passed through a parcel. It is not private, so ModelManager loads it with
 * the regular preference getter.
 */
package at.talrerix.ts.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.model.FeatureToggles;
import at.talrerix.ts.json.GsonHelper;

public final class FeatureTogglesPersistable extends PersistableModel<FeatureToggles> {
    /**
     * Fixed key returned by getSharePrefId. Changing it means toggles stored under the old key are
     * no longer found.
     */
    public static final String SHARE_PREF_ID = "SHARE_PREF_ID";

    public FeatureToggles featureToggles;

    /**
     * Starts with empty toggles, so a reflectively created instance has a non-null wrapped object.
     */
    public FeatureTogglesPersistable() {
        featureToggles = new FeatureToggles();
    }

    public FeatureTogglesPersistable(final FeatureToggles featureToggles) {
        this.featureToggles = featureToggles;
    }

    /**
     * Parses the parcel string as JSON of the whole wrapper and keeps only its featureToggles
     * field.
     */
    public FeatureTogglesPersistable(final Parcel parcel) {
        String json = parcel.readString();
        FeatureTogglesPersistable featuresPersistable = GsonHelper.getGson().fromJson(json, FeatureTogglesPersistable.class);

        featureToggles = featuresPersistable.featureToggles;
    }

    @Override
    public boolean isPrivate() {
        return false;
    }

    @Override
    public String getSharePrefId() {
        return SHARE_PREF_ID;
    }

    @Override
    public FeatureToggles getWrappedObject() {
        return featureToggles;
    }

    @Override
    public Class<? extends FeatureToggles> getWrappedClass() {
        return FeatureToggles.class;
    }


    @Override
    public void setWrappedObject(final FeatureToggles object) {
        featureToggles = object;

    }

    public FeatureToggles getFeatureToggles() {
        return featureToggles;
    }

    public static final Parcelable.Creator<FeatureTogglesPersistable> CREATOR = new Parcelable.Creator<FeatureTogglesPersistable>() {
        @Override
        public FeatureTogglesPersistable createFromParcel(final Parcel parcel) {
            return new FeatureTogglesPersistable(parcel);
        }

        @Override
        public FeatureTogglesPersistable[] newArray(final int size) {
            return new FeatureTogglesPersistable[size];
        }
    };
}
