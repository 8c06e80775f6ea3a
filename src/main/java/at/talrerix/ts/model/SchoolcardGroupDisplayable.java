/*
 * Adapts a school-card group and its checked flag to the Displayable interface. The wrapped object
 * is fixed at construction, but its checked flag stays mutable.
 */
package at.talrerix.ts.model;

import at.talrerix.ts.interfaces.Displayable;

public final class SchoolcardGroupDisplayable implements Displayable
{
	public final SchoolcardGroupWithCheckedState	schoolCardGroupWithCheckedState;

	public SchoolcardGroupWithCheckedState getSchoolCardGroupWithCheckedState()
	{
		return schoolCardGroupWithCheckedState;
	}

	public SchoolcardGroupDisplayable(SchoolcardGroupWithCheckedState schoolCardGroupWithCheckedState)
	{
		this.schoolCardGroupWithCheckedState = schoolCardGroupWithCheckedState;
	}
}
