/*
 * Pairs a school-card group with a selection flag. The group is fixed at construction, while
 * checked starts false and can be changed through setChecked or the public field.
 */
package at.talrerix.ts.model;

import at.talrerix.ts.api.core.model.traveler.SchoolCardGroup;

public final class SchoolcardGroupWithCheckedState
{
	public final SchoolCardGroup	schoolCardGroup;

	public SchoolCardGroup getSchoolCardGroup()
	{
		return schoolCardGroup;
	}

	public boolean	checked;

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public SchoolcardGroupWithCheckedState(SchoolCardGroup schoolCardGroup)
	{
		this.schoolCardGroup = schoolCardGroup;
	}
}
