/*
 * Bundles an OebbIntentCommand and an OebbIntentTarget into a redirect intent whose value carries
 * no parameters. The constructor pairs the target with a fresh Params that has no fields, wraps
 * both in a ValueTarget and hands it to the superclass, so getValue returns that pair. Builder
 * collects the command and the target, rejecting null at each setter and again in build.
 */
package at.talrerix.ts.model.deeplinks.intent.json.implementations;

import at.talrerix.ts.model.deeplinks.OebbIntentCommand;
import at.talrerix.ts.model.deeplinks.OebbIntentTarget;
import at.talrerix.ts.model.deeplinks.ValueTarget;
import at.talrerix.ts.model.deeplinks.intent.json.BackendUrlJsonValueAsTarget;

public final class BackendUrlJsonRedirectHome extends BackendUrlJsonValueAsTarget<BackendUrlJsonRedirectHome.Params> {

    public BackendUrlJsonRedirectHome(final OebbIntentCommand cmd, final OebbIntentTarget target) {
        // ValueTarget is created here with new, so the inherited getValue never finds a null value
        // for this class.
        super(cmd, new ValueTarget<>(target, new Params()));
    }

    public static class Params {

        /**
         * The empty parameter object is represented as "null".
         */
        @Override
        public String toString() {
            return "null";
        }
    }

    public static final class Builder {

        public OebbIntentCommand cmd;
        public OebbIntentTarget target;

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
         * Both checks repeat those of the setters because cmd and target are public fields that
         * can be assigned directly or never set; cmd is tested first.
         */
        public BackendUrlJsonRedirectHome build() {
            if (cmd == null) {
                throw new IllegalStateException("cmd is null!");
            }
            if (target == null) {
                throw new IllegalStateException("target is null!");
            }
            return new BackendUrlJsonRedirectHome(
                    this.cmd,
                    this.target
            );
        }
    }
}
