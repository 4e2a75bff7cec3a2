/*
 * Carries a customer, a planned team visit, and one attendee or a list of them, plus option flags
 * and a location. Lombok @Data generates accessors, equals, hashCode and toString.
 */
package solutions.lunalabs.hermes.transport.scheduler;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;

@Data
public class AttendeDtoRequest {

    private CustomerDto customer;
    private PlannedTeamVisitDto plannedTeamVisit;
    private AttendeDto attende;
    private List<AttendeDto> attendes;
    /**
     * These flags are boxed Booleans, so each stays null when the caller leaves it unset.
     */
    private Boolean notify;
    private Boolean updateForLinkedEvents;
    private String location;
    private Boolean dontSendHepalSyncNotification;
    private Boolean visitLimitCheckOnAttendanceUpdate;
    private Boolean skipVisibilityCheck;

}
