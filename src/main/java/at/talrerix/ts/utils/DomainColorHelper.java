package at.talrerix.ts.utils;

import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.api.core.model.PersonColorItem;
import at.talrerix.ts.core.AppManager;

import java.util.Collections;
import java.util.List;

/**
 * Resolves person colors for a domain and falls back to a default item when the domain has none.
 */
final public class DomainColorHelper {


    /**
     * Returns person colors for domain
     * @param domain domain object
     * @return a list of {@link PersonColorItem} for specified domain
     */
    static public List<PersonColorItem> getPersonColors(Domain domain) {
        // A null list becomes a one-element list holding only the default item, so callers never
        // get null. An empty list is returned as it is.
        if(domain.getPersonColors() == null) return Collections.singletonList(DefaultPersonColorItem.get());
        return domain.getPersonColors();
    }

    /**
     * Looks up the person color with the given id among {@link #getPersonColors(Domain)} of the current domain
     */
    static final public PersonColorItem getPersonColorFor(String colorId){
        List<PersonColorItem> personColors = getPersonColors(AppManager.getCurrentDomain());
        for (PersonColorItem personColor : personColors) {
            if (colorId.equals(personColor.getColorId())) return personColor;
        }
        return null;
    }

    /**
     * Helper instance to always provide fallback color, in case domain has no color
     * @return DefaultPersonColorItem class with fallback configuration
     */
    static public PersonColorItem getFallbackColorItem(){
        return DefaultPersonColorItem.get();
    }

}
