/*
 * Saves a template route through the template_route/update path. Each call to getRequestObject
 * wraps the route DTO in a new TemplateRouteDtoRequest, and the reply is typed as
 * TemplateRouteDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteDto;
import solutions.lunalabs.hermes.transport.transportation.TemplateRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.TemplateRouteDtoResponse;

public class UpdateTemplateRoute extends AbstractSyncer<TemplateRouteDtoRequest, TemplateRouteDtoResponse> {

    private final TemplateRouteDto route;

    public UpdateTemplateRoute(TemplateRouteDto route) {
        this.route = route;
    }

    @Override
    protected String getUrlExtension() {
        return "template_route/update";
    }

    @Override
    protected TemplateRouteDtoRequest getRequestObject() {
        TemplateRouteDtoRequest req = new TemplateRouteDtoRequest();
        // The route is the only field this request sets.
        req.setRoute(route);
        return req;
    }
}
