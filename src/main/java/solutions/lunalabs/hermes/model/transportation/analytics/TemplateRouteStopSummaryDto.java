/*
 * Ties a route and its vehicle and employee names to one stop sequence and that stop's poi.
 */
package solutions.lunalabs.hermes.model.transportation.analytics;

import java.util.UUID;

import lombok.Data;

@Data
public class TemplateRouteStopSummaryDto {
    private UUID routeGuid;
    private String routeName;
    private String vehicleName;
    private String employeeName;
    private int sequence;
    private UUID poiGuid;
}
