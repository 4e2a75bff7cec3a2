/*
 * Gathers scheduler attendance results into one response: full and simplified attendees, one
 * attendee, planned visits, customers not inserted, attendance info and an attendance log. Lombok
 * @Data generates accessors, equals, hashCode and toString.
 */
package solutions.lunalabs.hermes.transport.scheduler;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.customer.simpledto.CustomerWithoutPreconditionDto;
import solutions.lunalabs.hermes.model.scheduler.AttendanceLogDto;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.AttendanceInfoDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.SimplePlannedVisitDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.SimplifiedAttendeDto;

@Data
public class AttendeDtoResponse {
    private List<AttendeDto> attendes;
    private List<SimplifiedAttendeDto> attendeSimples;
    private AttendeDto attende;
    private List<SimplePlannedVisitDto> plannedTeamVisits;
    private List<CustomerWithoutPreconditionDto> notInserted;
    private List<AttendanceInfoDto> attendanceInfo;
    /**
     * Undeleted attendance is reported per visit with the same SimplePlannedVisitDto type used by
     * plannedTeamVisits.
     */
    private List<SimplePlannedVisitDto> undeletedAttendanceOfVisits;
    private List<AttendanceLogDto> attendanceLog;
}
