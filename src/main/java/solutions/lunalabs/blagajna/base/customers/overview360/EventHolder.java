package solutions.lunalabs.blagajna.base.customers.overview360;

import lombok.Data;

import solutions.lunalabs.hermes.model.customer.simpledto.VisitSimpleDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.PlannedTeamVisitSimpleDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.PlannedVisitSimpleDto;

/**
 * The entity behind one calendar event of the customer card; exactly one of the three is set.
 */
@Data
public class EventHolder {
    private PlannedVisitSimpleDto plannedVisitSimpleDto;
    private PlannedTeamVisitSimpleDto plannedTeamVisitSimpleDto;
    private VisitSimpleDto visitSimpleDto;
}
