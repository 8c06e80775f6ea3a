package at.talrerix.ts.api.core.model.orderItem;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;

import com.google.gson.annotations.JsonAdapter;

/**
 * Describes currently active lock.
 */
public final class Lock {

    /**
     * The reason for the locking of this resource as an internationalized string.
     */
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString reasonLabel;


    /**
     * May return null when the response has no reason label.
     */
    public final InternationalString getReasonLabel() {
        return reasonLabel;
    }
}
