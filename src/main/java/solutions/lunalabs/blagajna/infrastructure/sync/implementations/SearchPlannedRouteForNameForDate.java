/*
 * Looks up planned routes for one route name on one date. Both values go into a new planned-route
 * request sent to planned_route/search_planned_route_for_name_for_date.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.time.LocalDate;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class SearchPlannedRouteForNameForDate extends AbstractSyncer<PlannedRouteDtoRequest, PlannedRouteDtoResponse> {

    private final String routeName;
    /**
     * A LocalDate, so it has no time or zone; it is set on the request as given.
     */
    private final LocalDate date;

    public SearchPlannedRouteForNameForDate(String routeName, LocalDate date) {
        this.routeName = routeName;
        this.date = date;
    }

    @Override
    protected String getUrlExtension() {
        return "planned_route/search_planned_route_for_name_for_date";
    }

    @Override
    protected PlannedRouteDtoRequest getRequestObject() {
        PlannedRouteDtoRequest req = new PlannedRouteDtoRequest();
        // Only the name and the date are set. Unlike SearchActivePlannedRoutes, no search text or
        // page is sent, and a new request is built per call.
        req.setRouteName(routeName);
        req.setDate(date);
        return req;
    }
}
