/*
 * Holds one bank's name, read from the field or through getName.
 */
package at.talrerix.ts.api.core.model;

/**
 * An EPS bank of the domain data.
 */
public class EpsBankItem {

    public String name;

    public String getName() {
        return name;
    }
}
