/*
 * Builds a relation redirect intent from a command, a target and six values: stationOrigEva,
 * stationDestEva, an outward DateTime, an arrival flag and a cref string. These values travel in
 * Params, which is paired with the target in a ValueTarget and passed up to
 * BackendUrlJsonValueAsTarget. Unlike the other redirect Params, this one has no toString and is
 * annotated ReadFromOrWrittenToJson. Builder keeps the station, time and cref values optional and
 * leaves it to build to decide whether enough of them is set.
 */
package at.talrerix.ts.model.deeplinks.intent.json.implementations;

import at.talrerix.ts.core.ReadFromOrWrittenToJson;
import at.talrerix.ts.model.deeplinks.OebbIntentCommand;
import at.talrerix.ts.model.deeplinks.OebbIntentTarget;
import at.talrerix.ts.model.deeplinks.ValueTarget;
import at.talrerix.ts.model.deeplinks.intent.json.BackendUrlJsonValueAsTarget;

import org.joda.time.DateTime;

/**
 * BackendUrlJsonRedirectRelation
 */
public final class BackendUrlJsonRedirectRelation extends BackendUrlJsonValueAsTarget<BackendUrlJsonRedirectRelation.Params> {

    public BackendUrlJsonRedirectRelation(final OebbIntentCommand cmd,
                                          final OebbIntentTarget target,
                                          final String stationOrigEva,
                                          final String stationDestEva,
                                          final DateTime outwardDateTime,
                                          final boolean outwardArrival,
                                          final String cref) {

        // Every value is passed through unchanged and none is checked here, so callers that skip
        // Builder may pass all of them as null.
        super(cmd, new ValueTarget<>(target, new Params(stationOrigEva, stationDestEva, outwardDateTime, outwardArrival, cref)));

    }

    @ReadFromOrWrittenToJson
    public static final class Params {

        public final String stationOrigEva;
        public final String stationDestEva;
        /**
         * Joda DateTime instances are immutable, so holding the shared reference keeps Params
         * unchanged.
         */
        public final DateTime outwardDateTime;
        public final boolean outwardArrival;
        public final String cref;

        @SuppressWarnings("unused")
        public Params(final String stationOrigEva,
                      final String stationDestEva,
                      final DateTime outwardDateTime,
                      final boolean outwardArrival,
                      final String cref) {

            this.stationOrigEva = stationOrigEva;
            this.stationDestEva = stationDestEva;
            this.outwardDateTime = outwardDateTime;
            this.outwardArrival = outwardArrival;
            this.cref = cref;
        }

    }

    public static final class Builder {

        public OebbIntentCommand cmd;
        public OebbIntentTarget target;

        /* stationOrigEva, stationDestEva and outwardDateTime default to null. */
        public String stationOrigEva;
        public String stationDestEva;
        public DateTime outwardDateTime;
        /**
         * No setter method assigns this flag. It stays false unless the public field is written
         * directly before build.
         */
        public boolean outwardArrival = false;
        public String cref;

        public static Builder builder() {
            return new Builder();
        }

        public Builder cmd(final OebbIntentCommand cmd) {
            if (cmd == null) {
                throw new IllegalArgumentException("cmd is null!");
            }
            this.cmd = cmd;
            return this;
        }

        public Builder target(final OebbIntentTarget target) {
            if (target == null) {
                throw new IllegalArgumentException("target is null!");
            }
            this.target = target;
            return this;
        }

        /**
         * Unlike cmd and target, the station, time and cref setters accept null, which clears a
         * value set earlier.
         */
        public Builder stationOrigEva(final String stationOrigEva) {
            this.stationOrigEva = stationOrigEva;
            return this;
        }

        public Builder stationDestEva(final String stationDestEva) {
            this.stationDestEva = stationDestEva;
            return this;
        }

        public Builder outwardDateTime(final DateTime outwardDateTime) {
            this.outwardDateTime = outwardDateTime;
            return this;
        }

        public Builder cref(final String cref) {
            this.cref = cref;
            return this;
        }

        public BackendUrlJsonRedirectRelation build() {

            if (cmd == null) {
                throw new IllegalStateException("cmd is null!");
            }

            if (target == null) {
                throw new IllegalStateException("target is null!");
            }

            // At least one of these three must be set. A Builder with only stationDestEva set
            // passes this check. A Builder with only cref set fails it, because cref and
            // outwardArrival are not part of the test.
            if (stationOrigEva == null && stationDestEva == null && outwardDateTime == null) {
                throw new IllegalStateException("at least one item must be unequal to null: stationOrigEva, stationDestEva, outwardDateTime");
            }

            return new BackendUrlJsonRedirectRelation(
                    this.cmd,
                    this.target,
                    this.stationOrigEva,
                    this.stationDestEva,
                    this.outwardDateTime,
                    this.outwardArrival,
                    this.cref
            );
        }

    }

}
