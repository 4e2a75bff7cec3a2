/*
 * Flattened vacation decision: application id and people as strings, dates, reason, comment, and
 * allowedLeave held as a Boolean.
 */
package solutions.lunalabs.hermes.model.employee.simpledto;

import lombok.Data;

@Data
public class VacationApplicationResultSimpleDto {
    private String vacationApplicationId;
    private String createdByString;
    private Long requested;
    private Long start;
    private Long finish;
    private String reason;
    private Long decidedTime;
    private String decidedByString;
    private String comment;
    private Boolean allowedLeave;
}
