package at.talrerix.ts.api.core.model;

import java.util.ArrayList;
import java.util.List;

public final class FeatureToggles {
    public List<FeatureToggle> feature_toggles;

    @Override
    public String toString() {
        return "FeatureToggles{" +
                "feature_toggles=" + feature_toggles +
                '}';
    }

    public FeatureToggles(List<FeatureToggle> featureToggles) {
        if (featureToggles == null) throw new IllegalArgumentException("featureToggles must not be null");
        this.feature_toggles = featureToggles;

    }

    public FeatureToggles() {
        this(new ArrayList<>());
    }

    /**
     * @param fromThis fromThis cannot be null.
     * @param other other cannot be null.
     * @return The FeatureToggle object with the same feature name as the fromThis object. It comes from the other FeatureToggles collection.
     * @throws IllegalStateException If fromThis or other is null.
     */
    public final FeatureToggle getItemFromOther(FeatureToggle fromThis, FeatureToggles other) {
        if (fromThis == null)
            throw new IllegalStateException("fromThis cannot be null");
        if (other == null)
            throw new IllegalStateException("other cannot be null");
        if (fromThis.getFeature() == null)
            throw new IllegalStateException("fromThis.getFeature() cannot be null");
        for (FeatureToggle otherToggle : other.getFeatureToggles()) {
            if (fromThis.getFeature().equals(otherToggle.getFeature()))
                return otherToggle;

        }
        return null;
    }


    /**
     * Merges this FeatureToggles collection with another one. The other one has priority when both have the same feature names.
     *
     * @param other cannot be null. Must be a valid collection.
     * @return A new FeatureToggles collection that contains all the FeatureToggle objects from both source collections. Duplicate feature names have only the item from 'other'.
     * @throws IllegalArgumentException if other is null
     */
    public FeatureToggles merge(FeatureToggles other) {
        if (other == null)
            throw new IllegalArgumentException("other must not be null");
        List<FeatureToggle> result = new ArrayList<>(other.getFeatureToggles()); //other is allowed to have duplicate feature names.
        for (FeatureToggle toggle : this.feature_toggles) {
            if (toggle != null) {
                FeatureToggle fromOther = getItemFromOther(toggle, other);
                if (fromOther == null) {
                    result.add(toggle);
                }
            }
        }
        return new FeatureToggles(result);
    }

    public List<FeatureToggle> getFeatureToggles() {
        if (this.feature_toggles == null)
            throw new IllegalStateException("featureToggles cannot be null");
        return feature_toggles;
    }
}
