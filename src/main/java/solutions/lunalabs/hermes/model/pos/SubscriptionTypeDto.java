/*
 * A named subscription type with a primitive active flag.
 */
package solutions.lunalabs.hermes.model.pos;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class SubscriptionTypeDto extends BaseDtoModel {
    private String name;
    private boolean active;

    /**
     * Implicitly calls BaseDtoModel's no-argument constructor, so inherited fields stay as that
     * constructor leaves them.
     */
    public SubscriptionTypeDto(String name, boolean active) {
        this.name = name;
        this.active = active;
    }
}
