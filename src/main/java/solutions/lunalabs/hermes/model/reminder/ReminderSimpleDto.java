/*
 * Flattened reminder for display, with the creator held as text and active held as a String rather
 * than a Boolean.
 */
package solutions.lunalabs.hermes.model.reminder;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class ReminderSimpleDto extends BaseDtoModel {
    private String name;
    private String content;
    private String creatorText;
    private Long startTime;
    private String active;
}
