/*
 * Models a post-checkout redirect intent that combines a command, a target and an order ID. The ID
 * is wrapped in Params, which is paired with the target in a ValueTarget that getValue later
 * returns. Params renders itself as brace-delimited text through toString. Builder gathers the
 * three values, refusing null in each setter and checking all three again in build before it calls
 * the constructor.
 */
package at.talrerix.ts.model.deeplinks.intent.json.implementations;

import at.talrerix.ts.model.deeplinks.OebbIntentCommand;
import at.talrerix.ts.model.deeplinks.OebbIntentTarget;
import at.talrerix.ts.model.deeplinks.ValueTarget;
import at.talrerix.ts.model.deeplinks.intent.json.BackendUrlJsonValueAsTarget;

public final class BackendUrlJsonRedirectPostcheckout extends BackendUrlJsonValueAsTarget<BackendUrlJsonRedirectPostcheckout.Params> {

    public BackendUrlJsonRedirectPostcheckout(final OebbIntentCommand cmd, final OebbIntentTarget target, final String orderId) {
        // The constructor does not test orderId itself, so a null ID reaches Params only when this
        // constructor is called directly rather than through Builder.
        super(cmd, new ValueTarget<>(target, new Params(orderId)));
    }

    public static final class Params {

        /**
         * Final; the order ID has no setter.
         */
        public final String orderId;

        public Params(final String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }

        /**
         * Create a JSON representation like "{orderId: 12345 }"
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("{orderId: ");
            // The ID is appended as it is, without quotes: orderId "A7" gives "{orderId: A7 }",
            // and a null ID gives "{orderId: null }".
            sb.append(getOrderId());
            sb.append(" }");
            return sb.toString();
        }
    }

    /**
     * Static nested builder; obtain an instance via builder().
     */
    public static final class Builder {

        public OebbIntentCommand cmd;
        public OebbIntentTarget target;
        public String orderId;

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

        public Builder orderId(final String orderId) {
            if (orderId == null) {
                throw new IllegalArgumentException("orderId is null!");
            }
            this.orderId = orderId;
            return this;
        }

        /**
         * These checks repeat the setters' checks because cmd, target and orderId are public
         * fields that may be assigned directly or left unset. The first missing value, tested in
         * the order cmd, target, orderId, raises IllegalStateException.
         */
        public BackendUrlJsonRedirectPostcheckout build() {
            if (cmd == null) {
                throw new IllegalStateException("cmd is null!");
            }
            if (target == null) {
                throw new IllegalStateException("target is null!");
            }
            if (orderId == null) {
                throw new IllegalStateException("orderId is null!");
            }
            return new BackendUrlJsonRedirectPostcheckout(
                    this.cmd,
                    this.target,
                    this.orderId
            );
        }
    }
}
