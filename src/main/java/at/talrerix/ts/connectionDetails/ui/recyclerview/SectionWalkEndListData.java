/*
 * Walk-section item subtype that adds no fields or behaviour.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview;

public final class SectionWalkEndListData extends SectionWalkListData {

}
