/*
 * Binds one route to a list row. setData takes the route from the data, colors the title by list
 * position, and fills the subtitle with the vias or a fallback wording. It then shows or hides the
 * optional daily-connection, ticket-imprint, reduced-scope and class-note views. Each absent value
 * gets null text and GONE, so a recycled row never keeps the previous route's notes. The
 * last-chosen marker compares the route id with the cart-editing state held in SharedDataBus. The
 * lifecycle hooks do nothing beyond a debug log on recycle.
 */
package at.talrerix.ts.views.recyclerview.v2.item.viewholder;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.model.route.RouteResponse;
import at.talrerix.ts.model.ConnectionHelper;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RouteHelper;
import at.talrerix.ts.views.recyclerview.v2.item.data.RouteData;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

/**
 *
 *         <pre>
 *
 *  A view holder that shows a single route with its vias, notes and connection information.
 *
 *         </pre>
 *
 */
public class RouteViewHolder extends MainViewHolder<RouteData> {
    public static final String TAG = "RouteViewHolder";



    /**
     * Shown only for the route whose id matches the one currently being edited in the shopping
     * cart.
     */
    public final View mLastChosenView;
    public final TextView routeItemClassInformation;
    /**
     * Replaced on every setData call, so it always holds the route last bound to this row.
     */
    public RouteResponse.Route route;

    public TextView title;
    public TextView subTitle;
    public TextView reductionHint;
    public TextView ticketImprint;
    public TextView dailyConnection;


    public RouteViewHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.route_item_title);
        subTitle = (TextView) view.findViewById(R.id.route_item_subTitle);
        reductionHint = (TextView) view.findViewById(R.id.reduction_hint);
        ticketImprint = (TextView) view.findViewById(R.id.ticket_imprint);
        dailyConnection = (TextView) view.findViewById(R.id.daily_connection);
        mLastChosenView = view.findViewById(R.id.route_item_last_chosen);
        routeItemClassInformation = (TextView) view.findViewById(R.id.route_item_class_information);
    }

    @Override
    public void onRecycled() {
        L.debug(TAG, "onRecycled");
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void setData(RouteData data) {

        route = data.getRoute();
        title.setText(route.getTitle().getValue());
        // The color comes from the item's index rather than from the route, so the same route at
        // another position can get a different color.
        title.setBackgroundColor(RouteHelper.getColorForRoute(data.getIndex()));
        Spanned viaText;
        // A null via list and an empty one are handled the same way: both fall back to the NO_VIA
        // wording, parsed as HTML.
        if(route.getVias() != null && !route.getVias().isEmpty()) {
            viaText = RouteHelper.getViaTextSpanned(route.getVias());
        } else {
           viaText = HtmlUtils.fromHtml(Wording.getString(RouteHelper.NO_VIA));
        }
        subTitle.setText(viaText);

        if(route.getDailyConnectionCount() != null) {
            // The wording string is used as a MessageFormat pattern, so a placeholder such as {0}
            // in it is replaced by the connection count.
            dailyConnection.setText(MessageFormat.format(Wording.getString("#routes.connectionsCount"),route.getDailyConnectionCount()));
            dailyConnection.setVisibility(View.VISIBLE);
        } else {
            dailyConnection.setText(null);
            dailyConnection.setVisibility(View.GONE);
        }

        if(route.getTicketImprint() != null) {
            // Only the wording prefix is wrapped in <b>, so the prefix is bold and the imprint
            // value follows after a space; the value itself is also parsed as HTML.
            Spanned imprint = HtmlUtils.fromHtml("<b>" + Wording.getString("#routes.ticketNote.prefix") + "</b> " + route.getTicketImprint().getValue());
            ticketImprint.setText(imprint);
            ticketImprint.setVisibility(View.VISIBLE);
        } else {
            ticketImprint.setText(null);
            ticketImprint.setVisibility(View.GONE);
        }
        if(route.getReducedScope() != null) {
            reductionHint.setText(ConnectionHelper.getReducedText(route.getReducedScope()));
            reductionHint.setVisibility(View.VISIBLE);
        } else {
            reductionHint.setText(null);
            reductionHint.setVisibility(View.GONE);
        }

        // marks the route currently being edited in the shopping cart
        boolean isChosenRoute = SharedDataBus.getInstance().isShoppingCartEditingEnabled()
                && data.getRoute().getId() != null
                && data.getRoute().getId().equals(SharedDataBus.getInstance().getShoppingCardEditingData().getRouteId());
        // The && chain short-circuits, so the editing data is read only while editing is enabled
        // and the route has an id; a route with a null id is never marked.
        mLastChosenView.setVisibility(isChosenRoute ? View.VISIBLE : View.GONE);

        InternationalString availableClassNote = route.getAvailableClassNote();
        // A missing class note hides the row and clears its text, matching the other optional
        // views.
        if(availableClassNote != null) {
            routeItemClassInformation.setVisibility(View.VISIBLE);
            routeItemClassInformation.setText(availableClassNote.getValue());
        } else {
            routeItemClassInformation.setText(null);
            routeItemClassInformation.setVisibility(View.GONE);
        }
    }


}
