package solutions.lunalabs.hermes.transport.scheduler;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.customer.simpledto.VisitSimpleDto;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.PlannedVisitSimpleDto;

/**
 * What a customer has in a time range: the planned visits, the attendances and the logged visits.
 */
@Data
public class CustomerEventAttendanceDto {
    private List<PlannedVisitSimpleDto> plannedVisits;
    private List<AttendeDto> attendances;
    private List<VisitSimpleDto> visits;
}
