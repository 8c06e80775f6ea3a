/*
 * Maps SexType values to display salutations and back from a profile's stored sex string.
 * getTypeByString falls back to NONE for any unmatched string, so an unknown profile value yields
 * the please-choose entry. salutationList builds its entries through getSalutation.
 */
package at.talrerix.ts.utils;

import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.SexType;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.List;

public final class SexTypeSalutation {

    public static String getSalutation(SexType state) {
        // The NONE entry returns the key string as written and does not pass it through Wording.
        if (state == SexType.NONE) {
            return "#general.salutation.pleaseChoose";
        } else {
            return Wording.getString((state == SexType.FEMALE) ? "#general.salutation.female" : "#general.salutation.male");
        }
    }

    public static List<String> salutationList() {
        List<String> list = new ArrayList<>();

        for (SexType state : SexType.values()) {
            // NONE is listed only while DATA_QUALITY_SELF_SERVICE is active. Entries follow the
            // order of SexType.values().
            if (FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_QUALITY_SELF_SERVICE) || state != SexType.NONE) {
                list.add(getSalutation(state));
            }
        }
        return list;
    }

    public static SexType getTypeByString(String typeString) {
        for (SexType type : SexType.values()) {
            // Compares with equals on each type's string, so a null typeString matches nothing and
            // ends at NONE.
            if (type.getTypeString().equals(typeString)) {
                return type;
            }
        }
        return SexType.NONE;
    }

    public static String getSalutation(PersonProfile personProfile) {
        return getSalutation(getTypeByString(personProfile.getSex()));
    }


}
