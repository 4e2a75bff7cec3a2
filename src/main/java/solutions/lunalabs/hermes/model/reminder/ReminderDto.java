/*
 * A named reminder with content, creator and start time, plus per-user entries that each carry a
 * handled flag.
 */
package solutions.lunalabs.hermes.model.reminder;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.base.UserSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class ReminderDto extends BaseDtoModel {
    private String name;
    private String content;
    private UserSimpleDto createdBy;
    private Long startTime;
    private List<UserReminderDto> userReminders;
}
