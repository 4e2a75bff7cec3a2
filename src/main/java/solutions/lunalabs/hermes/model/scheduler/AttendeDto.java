/*
 * One attendee of a planned team visit, with customer and employee references, a sequence number,
 * attended and missingUnjustified flags, a comment, elements, a subscription guid and a visits
 * display string. Equality also compares BaseDtoModel's fields.
 */
package solutions.lunalabs.hermes.model.scheduler;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.library.ElementDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.PlannedTeamVisitSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class AttendeDto extends BaseDtoModel {
    private PlannedTeamVisitSimpleDto plannedTeamVisit;
    private CustomerDto customer;
    private EmployeeSimpleDto employee;
    private Integer sequence;
    private Boolean attended;
    private Boolean missingUnjustified;
    private String comment;
    private List<ElementDto> elements;
    /**
     * A bare UUID rather than a nested subscription object.
     */
    private UUID subscriptionGuid;
    private String visitsDisplay;
}
