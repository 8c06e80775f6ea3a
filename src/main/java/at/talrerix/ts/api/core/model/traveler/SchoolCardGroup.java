package at.talrerix.ts.api.core.model.traveler;

/**
 * A group of passengers as used eg. for eSchoolCard.
 */

public final class SchoolCardGroup
{
	public int groupSize;
	public int maxAttendants;


	@Override
	public String toString()
	{
		return "SchoolCardGroup{" +
				"groupSize=" + groupSize +
				", maxAttendants=" + maxAttendants +
				'}';
	}


	public int getGroupSize()
	{
		return groupSize;
	}


	public int getMaxAttendants()
	{
		return maxAttendants;
	}
}
