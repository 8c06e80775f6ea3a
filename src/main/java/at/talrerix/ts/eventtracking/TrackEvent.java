/*
 * Keeps one TRACK_EVENT row per event name, holding its occurrence count and its first and last
 * occurrence times as millisecond timestamps in string form. insert creates or overwrites a row,
 * setWhenOccurredLastAndIncrementCount bumps an existing one, and exists and getCount read it
 * back.
 */
package at.talrerix.ts.eventtracking;

import at.talrerix.ts.db.Database;
import at.talrerix.ts.db.QueryResultTable;
import at.talrerix.ts.utils.L;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class TrackEvent
{
	public static final String TAG = "TrackEvent";

    // Database access functions ///////////////////////////////////////////////////////////////////////////////////////

    public static boolean exists(final String name)
    {
        // COUNT(*) without GROUP BY yields exactly one row, even for an unknown name, so get(0)
        // below always has a row to read.
        final String query = "SELECT COUNT(*) AS Count FROM TRACK_EVENT WHERE name = ?";
        final List<String> params = Arrays.asList(name);
        final QueryResultTable result = Database.select(query, params);

        return Integer.valueOf(result.get(0).get("Count")) > 0;
    }

    public static void insert(final String name, final Integer count, final Date whenOccurredFirst, final Date whenOccurredLast)
    {
        if (name == null)
            throw new IllegalArgumentException("name must not be null");

        // These checks only log and the write goes ahead either way; because both dates are
        // dereferenced below, a null date ends in a NullPointerException.
        if (count == null)
            L.warn(TAG, "insert", "count is null");
        else if (count < 1)
            L.warn(TAG, "insert", "count " + count + " is smaller than 1");

        if (whenOccurredFirst == null)
            L.warn(TAG, "insert", "whenOccurredFirst is null");
        if (whenOccurredLast == null)
            L.warn(TAG, "insert", "whenOccurredLast is null");

        if (whenOccurredFirst != null && whenOccurredLast != null && whenOccurredFirst.after(whenOccurredLast))
            L.warn(TAG, "insert", "whenOccurredFirst after whenOccurredLast");

        // Chooses between insert and update by name, so a second insert for the same name replaces
        // the count and both dates instead of adding a row.
        if (!exists(name))
        {
            final String query = "INSERT INTO TRACK_EVENT (count, name, whenOccurredFirst, whenOccurredLast) VALUES(?, ?, ?, ?)";
            final List<String> params = Arrays.asList(String.valueOf(count), name, String.valueOf(whenOccurredFirst.getTime()), String.valueOf(whenOccurredLast.getTime()));
            Database.execute(query, params);
        }
        else
        {
            final String query = "UPDATE TRACK_EVENT SET count = ?, name = ?, whenOccurredFirst = ?, whenOccurredLast = ? WHERE name = ?";
            final List<String> params = Arrays.asList(String.valueOf(count), name, String.valueOf(whenOccurredFirst.getTime()), String.valueOf(whenOccurredLast.getTime()), name);
            Database.execute(query, params);
        }
    }

    public static int getCount(final String name)
    {
        final String query = "SELECT count FROM TRACK_EVENT WHERE name = ?";
        final List<String> params = Arrays.asList(name);
        final QueryResultTable result = Database.select(query, params);

        // An event that was never recorded has no row and counts as 0.
        if (result.isEmpty())
            return 0;
        else
            return Integer.valueOf(result.get(0).get("count"));
    }

    /**
     * Only touches an existing row: if the name was never inserted, the update matches nothing and
     * getCount keeps returning 0, so insert must come first. Example: a count of 3 becomes 4 and
     * whenOccurredLast takes the new time.
     */
    public static void setWhenOccurredLastAndIncrementCount(final String name, final Date whenOccurredLast)
    {
        if (whenOccurredLast == null)
            throw new IllegalArgumentException("whenOccurredLast must not be null");

        // The count is incremented inside the query itself
        final String query = "UPDATE TRACK_EVENT SET whenOccurredLast = ?, count = count + 1 WHERE name = ?";
        final List<String> params = Arrays.asList(String.valueOf(whenOccurredLast.getTime()), name);
        Database.execute(query, params);
    }
}
