package solutions.lunalabs.hermes.transport.scheduler;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.customer.simpledto.CustomerWithoutPreconditionDto;
import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;
import solutions.lunalabs.hermes.model.scheduler.ReservationDto;
import solutions.lunalabs.hermes.model.scheduler.ReservationTemplateDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.PlannedVisitSimpleDto;

@Data
public class ReservationDtoResponse {
    private PlannedTeamVisitDto plannedTeamVisit;
    private List<ReservationTemplateDto> reservationTemplates;
    /**
     * Customers the server could not add to the visit.
     */
    private List<CustomerWithoutPreconditionDto> notInserted;
    /**
     * Reservations that already occupy the place or the user in the requested time; filled only
     * when the request asked for an availability check.
     */
    private List<ReservationDto> unavailablePlaceReservations;
    private List<ReservationDto> unavailableUserReservations;
    private List<PlannedTeamVisitDto> plannedTeamVisits;
    private PlannedVisitSimpleDto plannedVisit;
}
