/*
 * Customer settings; a Lombok @Data class with no fields declared.
 */
package solutions.lunalabs.hermes.model.base.administration.settings.customer;

import lombok.Data;

@Data
public class SettingsCustomerDto {
}
