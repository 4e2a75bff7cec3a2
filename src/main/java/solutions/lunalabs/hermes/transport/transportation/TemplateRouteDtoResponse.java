/*
 * Carries one template route and a list of template routes as independent fields.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.transportation.TemplateRouteDto;

@Data
public class TemplateRouteDtoResponse {
    private TemplateRouteDto route;
    private List<TemplateRouteDto> templateRoutes;
}
