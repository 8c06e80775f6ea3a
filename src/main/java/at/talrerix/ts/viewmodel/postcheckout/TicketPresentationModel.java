/*
 * Backs a ticket screen with the order item selected in the shared data bus, offering its first
 * connection's departure date and sending a back navigation event when clicked.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.L;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class TicketPresentationModel extends BaseViewModel {
    public static final String TAG = "TicketPresentationModel";
    public final OrderItem mOrderItem;

    public TicketPresentationModel() {
        // The selection is read once, at construction, so it must be set on the bus before this
        // model is created; later changes on the bus are not seen.
        mOrderItem = SharedDataBus.getInstance().getSharedData().selectedOrderItem;
    }

    public void onClicked() {
        L.info(TAG, "Back clicked..");
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
    }

    public DateTime getDepartureDate() {
        // Assumes a non-null order item with at least one connection; an empty list makes get(0)
        // throw.
        return StationInfoHelper.getActualDepartureDate(mOrderItem.getConnections().get(0).getFrom());
    }
}
