/*
 * Wraps insurance data in a Displayable so it can go where Displayable items are expected. It
 * holds no logic beyond the stored reference.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.interfaces.Displayable;

public class InsuranceCancelledDisplayable implements Displayable {
    public final OrderItem.InsuranceData insuranceData;

    public InsuranceCancelledDisplayable(OrderItem.InsuranceData data) {
        this.insuranceData = data;
    }

    public OrderItem.InsuranceData getInsuranceData() {
        return insuranceData;
    }
}
