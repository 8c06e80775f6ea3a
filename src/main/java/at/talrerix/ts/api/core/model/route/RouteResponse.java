/*
 * Route search result: a list of routes, each with an id, title, price, daily connection count,
 * via names, reduced scopes and several notes. The title, ticket imprint and every note are read
 * through InternationalStringAdapter. Getters return fields as stored. Price, transportNote and
 * specialNote have no getter, so they are read as public fields.
 */
package at.talrerix.ts.api.core.model.route;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.model.offers.Offers;

import com.google.gson.annotations.JsonAdapter;

import java.util.List;

public class RouteResponse {

    /**
     * Null until assigned; getRoutes returns this same list.
     */
    public List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }

    public static class Route {

        /**
         * Boxed types, so a value missing from the data stays null rather than 0.
         */
        public Integer dailyConnectionCount;
        public Double price;
        public String id;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString title;
        public List<Offers.Scope> reducedScope;
        public List<String> vias;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString transportNote;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString specialNote;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString ticketImprint;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString availableClassNote;

        /**
         * Lets an empty Route be created, which Gson can use as a no-argument constructor.
         */
        public Route() {}

        /**
         * Builds a Route known only by its id; all other fields stay null.
         */
        public Route(String _id) {
            this.id = _id;
        }

        public String getId() {
            return id;
        }

        public InternationalString getTitle() {
            return title;
        }

        public List<Offers.Scope> getReducedScope() {
            return reducedScope;
        }

        public List<String> getVias() {
            return vias;
        }

        public Integer getDailyConnectionCount() {
            return dailyConnectionCount;
        }

        public InternationalString getTicketImprint() {
            return ticketImprint;
        }

        public InternationalString getAvailableClassNote() {
            return availableClassNote;
        }
    }
}
