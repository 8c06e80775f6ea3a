package at.talrerix.ts.viewmodel.postcheckout;

import at.talrerix.ts.AppRun;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.backend.Tickets;
import at.talrerix.ts.viewmodel.shoppingcart.CartRun;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

/** Test helper for the ticket jobs 1.43 to 1.46: a ticket bought and paid (as a paid payment leaves it), and its order item as the app loads it. */
public final class TicketRun {
    public static String buy(AppRun app) {
        String id = CartRun.addTicket(app);
        Tickets.pay(app.backend, ApiSessionStorageManager.getApiSession().getUserId());
        return id;
    }

    public static OrderItem item(AppRun app, String id) throws InterruptedException {
        OrderItem[] item = new OrderItem[1];
        FacadeRestClientProvider.getInstance().getOrdersFacade().getOrderItem(id).subscribe(r -> item[0] = r.getOrderItem());
        app.until(() -> item[0] != null, 60_000);
        return item[0];
    }
}
