/*
 * Scheduler settings; a Lombok @Data class with no fields declared.
 */
package solutions.lunalabs.hermes.model.base.administration.settings.scheduler;

import lombok.Data;

@Data
public class SettingsSchedulerDto {
}
