/*
 * Enum of four infocard kinds, named only by short codes.
 */
package at.talrerix.ts.api.core.model.infocards;

public enum InfocardType {
    T1,

    RTF,

    RF,

    RTA,

}
