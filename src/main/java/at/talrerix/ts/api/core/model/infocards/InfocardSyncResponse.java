/*
 * Model of a sync result that lists infocard statuses, each with an id, a state string and
 * multiplier info.
 */
package at.talrerix.ts.api.core.model.infocards;

import at.talrerix.ts.api.core.model.MultiplierInfo;

import java.util.List;

public final class InfocardSyncResponse {
    public List<InfocardStatus> infocards;

    @Override
    public String toString() {
        return "InfocardSyncResponse{" +
                "infocards=" + infocards +
                '}';
    }

    public List<InfocardStatus> getInfocards() {
        return this.infocards;
    }

    /**
     * Non-static, so creating an instance needs an enclosing InfocardSyncResponse. Its toString
     * omits multiplierInfo.
     */
    public final class InfocardStatus {
        /**
         * The state is a plain string here, not the OrderState enum that Infocard uses.
         */
        public String id, state;
        public MultiplierInfo multiplierInfo;

        @Override
        public String toString() {
            return "InfocardStatus{" +
                    "id='" + id + '\'' +
                    ", state='" + state + '\'' +
                    '}';
        }
        public MultiplierInfo getMultiplierInfo() {
            return multiplierInfo;
        }

        public String getId() {
            return this.id;
        }

        public String getState() {
            return this.state;
        }
    }
}
