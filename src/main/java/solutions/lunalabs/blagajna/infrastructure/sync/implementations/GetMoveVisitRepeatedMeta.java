/*
 * Asks the scheduler about moving a planned visit or a planned team visit to a new time range,
 * place and user. The linked-events flag travels in the query string. The rest goes into a
 * ReservationDtoRequest body built from the values captured by the constructor.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.scheduler.PlannedVisitMoveMetaDtoResponse;
import solutions.lunalabs.hermes.transport.scheduler.ReservationDtoRequest;

/**
 * Asks which conflicts moving a visit to the given time, place and user would cause.
 */
public class GetMoveVisitRepeatedMeta extends AbstractSyncer<ReservationDtoRequest, PlannedVisitMoveMetaDtoResponse> {

    /**
     * Both visit GUIDs are kept as strings and sent unparsed, unlike the place and user GUIDs.
     */
    private final String plannedVisitGuid;
    private final String plannedTeamVisitGuid;
    private final Long start;
    private final Long finish;
    private final String placeGuid;
    private final String userGuid;
    /**
     * A boxed Boolean used only in the query string, never in the body.
     */
    private final Boolean updateForLinkedEvents;

    public GetMoveVisitRepeatedMeta(
            String plannedVisitGuid,
            String plannedTeamVisitGuid,
            Long start,
            Long finish,
            String placeGuid,
            String userGuid,
            String name,
            Boolean updateForLinkedEvents
    ) {
        this.plannedVisitGuid = plannedVisitGuid;
        this.plannedTeamVisitGuid = plannedTeamVisitGuid;
        this.start = start;
        this.finish = finish;
        this.placeGuid = placeGuid;
        this.userGuid = userGuid;
        this.updateForLinkedEvents = updateForLinkedEvents;
    }

    @Override
    protected String getUrlExtension() {
        // Boolean concatenation yields "true", "false" or, for a null flag, "null"; for example,
        // TRUE gives "scheduler/get_move_visit_meta?updateForLinkedEvents=true".
        return "scheduler/get_move_visit_meta?updateForLinkedEvents=" + updateForLinkedEvents;
    }

    @Override
    protected ReservationDtoRequest getRequestObject() {
        ReservationDtoRequest req = new ReservationDtoRequest();
        req.setPlannedVisitGuid(plannedVisitGuid);
        req.setPlannedTeamVisitGuid(plannedTeamVisitGuid);
        req.setStart(start);
        req.setFinish(finish);
        // The place and user arrive as strings and are parsed to UUIDs here. Null stays null, but
        // a string that is not a valid UUID makes UUID.fromString throw IllegalArgumentException
        // when the request is built.
        req.setPlaceId(placeGuid != null ? UUID.fromString(placeGuid) : null);
        req.setUserId(userGuid != null ? UUID.fromString(userGuid) : null);
        return req;
    }
}
