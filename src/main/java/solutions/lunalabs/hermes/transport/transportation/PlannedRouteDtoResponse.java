/*
 * Carries planned-route data back to a caller as one bean; Lombok @Data generates getters,
 * setters, equals, hashCode and toString for every field, and each field is an independent slot
 * that a response may fill or leave null.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.base.storage.StoredFileDto;
import solutions.lunalabs.hermes.model.transportation.AttachedDeliveryDocumentsDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteArticleRowDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteSimpleDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteStopOptionDto;
import solutions.lunalabs.hermes.model.transportation.RouteStopDto;

@Data
public class PlannedRouteDtoResponse {
    private PlannedRouteDto plannedRoute;
    private List<PlannedRouteDto> plannedRoutes;
    private RouteStopDto routeStop;
    private List<PlannedRouteStopOptionDto> routeStopOptions;
    private AttachedDeliveryDocumentsDto attached;
    private List<PlannedRouteSimpleDto> simpleRoutes;
    private PlannedRouteSimpleDto simpleRoute;
    private PageInfo pageInfo;
    private List<StoredFileDto> photos;
    /**
     * A boxed Integer can stay null when no count is set, where an int would default to 0.
     */
    private Integer photoCount;
    /**
     * This type has no import, so it resolves from this same package.
     */
    private List<DeliveryDocumentSuperSimpleDto> deliveryDocumentBriefs;
    private List<PlannedRouteArticleRowDto> articleSummary;
}
