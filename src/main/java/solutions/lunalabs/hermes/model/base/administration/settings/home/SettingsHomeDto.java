/*
 * Home settings; a Lombok @Data class with no fields declared.
 */
package solutions.lunalabs.hermes.model.base.administration.settings.home;

import lombok.Data;

@Data
public class SettingsHomeDto {
}
