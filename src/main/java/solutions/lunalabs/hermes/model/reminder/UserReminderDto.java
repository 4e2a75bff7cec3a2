/*
 * Links one user, by UUID, to a reminder through a handled flag.
 */
package solutions.lunalabs.hermes.model.reminder;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class UserReminderDto extends BaseDtoModel {
    private UUID userId;
    private Boolean handled;
}
