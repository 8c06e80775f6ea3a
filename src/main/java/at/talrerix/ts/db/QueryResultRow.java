/*
 * Wraps one result row as a map from column name to string value, where a null value stands for
 * SQL NULL.
 */
package at.talrerix.ts.db;

import com.google.common.collect.ImmutableSet;

import java.util.Map;

public final class QueryResultRow {
    public final Map<String, String> fields;

    public QueryResultRow(Map<String, String> fields) {
        if (fields == null)
            throw new IllegalArgumentException("fields must not be null");
        this.fields = fields;
    }

    public String get(final String columnName) {
        // Unknown names throw, so a null return means the column exists and held NULL.
        if (!fields.containsKey(columnName)) {
            throw new IllegalArgumentException("Column name " + columnName + " does not exist");
        }

        return fields.get(columnName);
    }

    public ImmutableSet<String> columnNameSet() {
        return ImmutableSet.copyOf(fields.keySet());
    }
}
