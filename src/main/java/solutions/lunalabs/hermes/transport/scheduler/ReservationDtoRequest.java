/*
 * Holds the parameters of a reservation query: identifiers, search text, filter flags, a time
 * range, paging and sorting. Lombok's @Data generates the accessors, equals, hashCode and
 * toString, and every field is a reference type left null until set.
 */
package solutions.lunalabs.hermes.transport.scheduler;

import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.model.RequestFilter;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.scheduler.EventsSortInfo;

@Data
public class ReservationDtoRequest {
    private String guid;
    private UUID excludeCustomerGuid;
    private UUID userId;
    private UUID placeId;
    private String searchString;
    private Boolean active;
    private Boolean addEmployeeWorkPlanInfo;
    private Boolean filterByType;
    private RequestFilter requestFilter;
    private Boolean fetchFilterValues;
    private Long weekTime;

    /**
     * Boxed Long bounds, so an unset start or finish stays null rather than zero.
     */
    private Long start;
    private Long finish;

    private String plannedTeamVisitGuid;
    private String plannedVisitGuid;
    private PageInfo pageInfo;
    private EventsSortInfo sortInfo;
    private Boolean afterPlannedTeamVisit;
    private Boolean includeRequiresPurchase;
}
