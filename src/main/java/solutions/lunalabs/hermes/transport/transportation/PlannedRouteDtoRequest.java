/*
 * Request body with optional route, stop, paging, date, signature, signer, position and speed
 * fields; Lombok @Data generates accessors, equals, hashCode and toString, and every field
 * defaults to null.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.company.PoiSignerDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.hermes.model.transportation.RouteStopDto;

@Data
public class PlannedRouteDtoRequest {

    private PlannedRouteDto route;
    private UUID routeId;
    private UUID assetId;
    private RouteStopDto routeStop;
    private String searchString;
    private PageInfo pageInfo;
    private UUID deliveryDocumentGuid;

    private String routeName;
    private LocalDate date;
    private LocalDate plannedDateStart;
    private LocalDate plannedDateEnd;
    /**
     * Signature content is carried as a plain String, paired with the file name below.
     */
    private String signatureBase64;
    private String signatureFileName;
    private PoiSignerDto poiSigner;
    /**
     * Boxed Double lets position and speed stay null when absent, unlike primitive double, which
     * would default to zero.
     */
    private Double latitude;
    private Double longitude;
    private Double speed;
    private Double speedAccuracy;
    private List<UUID> routeGuids;
}
