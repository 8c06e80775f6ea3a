package at.talrerix.ts.interfaces;

/**
 * Marker interface with no methods; implementers add no behaviour.
 */
public interface Activable {

}
