/*
 * An immutable list of QueryResultRow objects, built by Database.select and iterated in result
 * order.
 */
package at.talrerix.ts.db;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;

public final class QueryResultTable implements Iterable<QueryResultRow> {

    public final ImmutableList<QueryResultRow> rows;

    public QueryResultTable(ImmutableList<QueryResultRow> rows) {
        if (rows == null)
            throw new IllegalArgumentException("rows must not be null");
        this.rows = rows;
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public QueryResultRow get(final int rowIndex) {
        // Out-of-range indexes throw IllegalArgumentException naming the bound. For example,
        // get(0) on an empty table reports bound 0 and index 0.
        if (rowIndex < 0) {
            throw new IllegalArgumentException("rowIndex must not be < 0, is " + rowIndex);
        }
        if (rowIndex >= rows.size()) {
            throw new IllegalArgumentException("rowIndex must not be greater than or equal to " +
                    rows.size() + ", is " + rowIndex);
        }
        return rows.get(rowIndex);
    }

    @Override
    public Iterator<QueryResultRow> iterator() {
        // The iterator comes from the ImmutableList, so calling remove throws
        // UnsupportedOperationException.
        return rows.iterator();
    }

    public int size() {
        return rows.size();
    }
}
