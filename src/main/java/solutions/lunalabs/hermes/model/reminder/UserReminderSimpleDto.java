/*
 * Display row for one user's reminder state: full name, username, confirmed time and handled flag.
 */
package solutions.lunalabs.hermes.model.reminder;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class UserReminderSimpleDto extends BaseDtoModel {
    private String userFullName;
    private String username;
    private Long confirmedTime;
    private Boolean handled;
}
