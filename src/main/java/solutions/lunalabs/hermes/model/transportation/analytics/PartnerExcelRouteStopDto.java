/*
 * Holds one route stop as a flat record with its point address, route, vehicle and employee names,
 * plus partner delivery summary fields. Lombok @Data generates the accessors.
 */
package solutions.lunalabs.hermes.model.transportation.analytics;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;

@Data
public class PartnerExcelRouteStopDto {

    private UUID routeStopGuid;
    /**
     * Primitive fields such as this one and partnerDocCount default to zero when unset, while the
     * object fields default to null.
     */
    private int sequence;
    private UUID poiGuid;
    private String poiName;
    private String poiStreet;
    private String poiHouseNumber;
    private String poiCity;
    private String poiPostCode;
    private String routeName;
    private String vehicleName;
    private String employeeFirstName;
    private String employeeLastName;

    private LocalDateTime finishTime;

    private LocalDateTime lastPartnerDeliveryTime;
    private long partnerDocCount;

}
