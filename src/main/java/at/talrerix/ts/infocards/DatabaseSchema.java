package at.talrerix.ts.infocards;

import at.talrerix.ts.infocards.internal.database.schema.RfInfocardSchema;
import at.talrerix.ts.infocards.internal.database.schema.RtaInfocardSchema;
import at.talrerix.ts.infocards.internal.database.schema.RtfInfocardSchema;
import at.talrerix.ts.infocards.internal.database.schema.TicketInfocardSchema;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public final class DatabaseSchema {

    /**
     * Aggregates all definitions of SQL queries, that are currently required to create
     * the database in its entirety.
     *
     * @return The complete schema of all database tables used by this app.
     */
    public static ImmutableList<String> get() {
        List<String> queries = new ArrayList<>();
        queries.addAll(TicketInfocardSchema.getSchemaQueries());
        queries.addAll(RtaInfocardSchema.getSchemaQueries());
        queries.addAll(RtfInfocardSchema.getSchemaQueries());
        queries.addAll(RfInfocardSchema.getSchemaQueries());

        // Tables are listed in a fixed order; the returned list is immutable.
        return ImmutableList.copyOf(queries);
    }
}
