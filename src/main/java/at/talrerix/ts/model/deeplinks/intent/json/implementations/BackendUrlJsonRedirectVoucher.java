/*
 * Models a voucher redirect intent from a command, a target, an order item ID and an optional
 * world code. The two values go into Params, which is paired with the target in a ValueTarget and
 * handed to the superclass for getValue. Params prints both values as brace-delimited text through
 * toString. Builder requires the command, the target and the order item ID, checking each at its
 * setter and again in build, while the world code may stay null.
 */
package at.talrerix.ts.model.deeplinks.intent.json.implementations;

import at.talrerix.ts.model.deeplinks.OebbIntentCommand;
import at.talrerix.ts.model.deeplinks.OebbIntentTarget;
import at.talrerix.ts.model.deeplinks.ValueTarget;
import at.talrerix.ts.model.deeplinks.intent.json.BackendUrlJsonValueAsTarget;

public final class BackendUrlJsonRedirectVoucher extends BackendUrlJsonValueAsTarget<BackendUrlJsonRedirectVoucher.Params> {

    /**
     * The parameter named orderpartId here becomes Params.orderitemId. No value is checked, so
     * direct callers can pass null for any of them.
     */
    public BackendUrlJsonRedirectVoucher(final OebbIntentCommand cmd, final OebbIntentTarget target, final String orderpartId, final String worldCode) {
        super(cmd, new ValueTarget<>(target, new Params(orderpartId, worldCode)));
    }

    public static final class Params {

        /**
         * Final; the order item ID and world code have no setters.
         */
        public final String orderitemId;
        public final String worldCode;

        public Params(final String orderitemId, final String worldCode) {
            this.orderitemId = orderitemId;
            this.worldCode = worldCode;
        }

        public String getOrderitemIdId() {
            return orderitemId;
        }

        public String getWorldCode() {
            return worldCode;
        }

        /**
         * Create a JSON representation like "{orderpartId: 12345,  worldCode: ABC }"
         */
        @Override
        public String toString() {
            // The values are concatenated unquoted, with the ID under the label orderpartId. For
            // example, orderitemId "X1" with a null world code yields "{orderpartId: X1,
            // worldCode: null }".
            return "{orderpartId: " + getOrderitemIdId()
                    + ",  worldCode: " +  getWorldCode()
                    + " }";
        }
    }

    /**
     * Static nested builder; obtain an instance via builder().
     */
    public static final class Builder {

        public OebbIntentCommand cmd;
        public OebbIntentTarget target;
        public String orderitemId;
        public String worldCode;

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

        public Builder orderitemId(final String orderpartId) {
            if (orderpartId == null) {
                throw new IllegalArgumentException("orderpartId is null!");
            }
            this.orderitemId = orderpartId;
            return this;
        }

        /**
         * A null world code is ignored rather than rejected, so an earlier value stays in place.
         * After worldCode("AT") and then worldCode(null), the builder still holds "AT".
         */
        public Builder worldCode(final String worldCode) {
            if (worldCode == null) {
                return this;
            }
            this.worldCode = worldCode;
            return this;
        }

        /**
         * worldCode is not checked here, since Params accepts it as null.
         */
        public BackendUrlJsonRedirectVoucher build() {
            if (cmd == null) {
                throw new IllegalStateException("cmd is null!");
            }
            if (target == null) {
                throw new IllegalStateException("target is null!");
            }
            if (orderitemId == null) {
                throw new IllegalStateException("orderpartId is null!");
            }
            return new BackendUrlJsonRedirectVoucher(
                    this.cmd,
                    this.target,
                    this.orderitemId,
                    this.worldCode
            );
        }
    }
}
