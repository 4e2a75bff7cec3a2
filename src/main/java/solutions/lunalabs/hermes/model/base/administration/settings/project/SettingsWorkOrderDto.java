/*
 * Work order settings; a Lombok @Data class with no fields declared.
 */
package solutions.lunalabs.hermes.model.base.administration.settings.project;

import lombok.Data;

@Data
public class SettingsWorkOrderDto {
}
