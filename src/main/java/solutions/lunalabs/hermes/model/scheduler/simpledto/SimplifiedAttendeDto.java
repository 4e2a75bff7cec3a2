/*
 * Holds the same fields as AttendeDto except plannedTeamVisit and does not extend BaseDtoModel, so
 * it declares its own guid and Integer version.
 */
package solutions.lunalabs.hermes.model.scheduler.simpledto;

import java.util.List;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.library.ElementDto;

@Data
public class SimplifiedAttendeDto {
    private UUID guid;
    /**
     * Equality compares version too, so two copies of one attendee at different versions are not
     * equal.
     */
    private Integer version;
    private CustomerDto customer;
    private EmployeeSimpleDto employee;
    private Integer sequence;
    private Boolean attended;
    private Boolean missingUnjustified;
    private String comment;
    private List<ElementDto> elements;
    private UUID subscriptionGuid;
    private String visitsDisplay;
}
