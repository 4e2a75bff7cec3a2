/*
 * Week scheduler settings; a Lombok @Data class that declares no fields.
 */
package solutions.lunalabs.hermes.model.base.administration;

import lombok.Data;

@Data
public class WeekSchedulerSettingsDto {
}
