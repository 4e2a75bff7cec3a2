/*
 * Reminder settings holding the remind-me-later delay in minutes.
 */
package solutions.lunalabs.hermes.model.base.administration.settings.reminder;

import lombok.Data;

@Data
public class SettingsReminderDto {
    private Integer remindMeLaterMinutes;
}
