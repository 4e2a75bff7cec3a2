/*
 * A CRM interaction: a date as a Long and a free-text note.
 */
package solutions.lunalabs.hermes.model.crm;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class InteractionDto extends BaseDtoModel {
    private Long interactionDate;
    private String note;
}
