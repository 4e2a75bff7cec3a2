/*
 * An API key record: name, key value, description, active flag, expiry and last use.
 */
package solutions.lunalabs.hermes.model.base.administration.settings.apikey;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class ApiKeyDto extends BaseDtoModel {
    private String name;
    private String keyValue;
    private String description;
    private Boolean active;
    /**
     * A Long, unlike lastUsedAt below, which is a LocalDateTime.
     */
    private Long expiresAt;
    private LocalDateTime lastUsedAt;
}
