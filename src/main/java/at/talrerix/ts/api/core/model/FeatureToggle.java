/*
 * Holds one feature flag: its name, its on/off state and its display text. The getters refuse null
 * strings by throwing IllegalStateException. Equality and hashing use all four fields, so toggles
 * with the same values match in sets and maps.
 */
package at.talrerix.ts.api.core.model;

public final class FeatureToggle {
    public String feature;
    public boolean active;
    public String title;
    public String description;

    @Override
    public String toString() {
        return "FeatureToggle{" +
                "feature='" + feature + '\'' +
                ", active=" + active +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * Throws instead of returning null, so callers can rely on getting a non-null name.
     */
    public String getFeature() {
        if (this.feature == null)
            throw new IllegalStateException("feature cannot be null");
        return feature;
    }

    public boolean isActive() {
        return active;
    }

    public String getTitle() {
        if (this.title == null)
            throw new IllegalStateException("title cannot be null");
        return title;
    }

    public String getDescription() {
        if (this.description == null)
            throw new IllegalStateException("description cannot be null");
        return description;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        FeatureToggle that = (FeatureToggle) obj;

        if (active != that.active) return false;
        // equals and hashCode use feature, title and description directly, so all three must be
        // non-null on both objects or a NullPointerException is thrown.
        if (!feature.equals(that.feature)) return false;
        if (!title.equals(that.title)) return false;
        return description.equals(that.description);
    }

    @Override
    public int hashCode() {
        int result = feature.hashCode();
        // Uses the usual multiply-by-31 combination, with active contributing 1 or 0.
        result = 31 * result + (active ? 1 : 0);
        result = 31 * result + title.hashCode();
        result = 31 * result + description.hashCode();
        return result;
    }
}
