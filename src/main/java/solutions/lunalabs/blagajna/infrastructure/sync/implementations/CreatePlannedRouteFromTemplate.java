/*
 * Creates a planned route for a given date from a template route, sending the template's GUID and
 * the date in a TemplateRouteDtoRequest and expecting the new PlannedRouteDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.time.LocalDate;
import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;
import solutions.lunalabs.hermes.transport.transportation.TemplateRouteDtoRequest;

public class CreatePlannedRouteFromTemplate extends AbstractSyncer<TemplateRouteDtoRequest, PlannedRouteDtoResponse> {

    private final UUID templateRouteGuid;
    private final LocalDate date;

    public CreatePlannedRouteFromTemplate(UUID templateRouteGuid, LocalDate date) {
        this.templateRouteGuid = templateRouteGuid;
        this.date = date;
    }

    @Override
    protected String getUrlExtension() {
        // Fixed URL; the template and the date travel only in the body.
        return "template_route/create_planned_route_from_template";
    }

    @Override
    protected TemplateRouteDtoRequest getRequestObject() {
        // Both fields are set from the constructor values on each call; a null date is passed on
        // unchanged.
        TemplateRouteDtoRequest req = new TemplateRouteDtoRequest();
        req.setTemplateRoute(templateRouteGuid);
        req.setDate(date);
        return req;
    }
}
