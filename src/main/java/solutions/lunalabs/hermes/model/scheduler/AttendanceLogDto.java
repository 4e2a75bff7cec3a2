package solutions.lunalabs.hermes.model.scheduler;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.AttendanceChangeSource;
import solutions.lunalabs.hermes.model.BaseDtoModel;

/**
 * One change of an attendance: who was signed up, removed, confirmed or finished on which event.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AttendanceLogDto extends BaseDtoModel {
    private Long time;
    private UUID eventGuid;
    private String eventName;
    private UUID customerGuid;
    private String personName;
    private String action;
    private AttendanceChangeSource source;
}
