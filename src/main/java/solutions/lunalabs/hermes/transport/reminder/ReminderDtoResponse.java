/*
 * Carries reminder data in three shapes: one simple reminder, a list of simple per-user reminder
 * entries and a list of full reminders.
 */
package solutions.lunalabs.hermes.transport.reminder;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.reminder.ReminderDto;
import solutions.lunalabs.hermes.model.reminder.ReminderSimpleDto;
import solutions.lunalabs.hermes.model.reminder.UserReminderSimpleDto;

@Data
public class ReminderDtoResponse {
    private ReminderSimpleDto reminderSimpleDto;
    private List<UserReminderSimpleDto> userReminderSimpleDtos;
    private List<ReminderDto> reminders;
}
