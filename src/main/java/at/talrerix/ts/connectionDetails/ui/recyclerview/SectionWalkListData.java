/*
 * ConnectionDetailItem subtype that adds no fields or behaviour of its own.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview;

public class SectionWalkListData extends ConnectionDetailItem {
}
