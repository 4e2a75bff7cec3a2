/*
 * Bundles the parameters of a template-route request in one Lombok @Data bean, so each field gets
 * a getter and setter and any may stay null.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteDto;

@Data
public class TemplateRouteDtoRequest {
    private TemplateRouteDto route;
    private String searchString;
    private PageInfo pageInfo;
    private UUID templateRoute;
    private LocalDate date;
    private List<UUID> templateGuids;
}
