/*
 * Fetches attendances for a customer and a planned team visit. The two values are filled through
 * Lombok-generated setters rather than a constructor. getRequestObject builds a new request on
 * each call, so values set later take effect on the next call.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import lombok.Setter;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoRequest;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoResponse;

@Setter
public class GetAttendance extends AbstractSyncer<AttendeDtoRequest, AttendeDtoResponse> {

    /**
     * Stays null until its setter is called, and an unset value is sent as null.
     */
    private CustomerDto customer;
    private PlannedTeamVisitDto plannedTeamVisit;

    @Override
    protected String getUrlExtension() {
        return "scheduler/get_attendances_v2";
    }

    @Override
    protected AttendeDtoRequest getRequestObject() {
        AttendeDtoRequest req = new AttendeDtoRequest();
        req.setCustomer(customer);
        req.setPlannedTeamVisit(plannedTeamVisit);
        return req;
    }
}
