/*
 * One custom field's value on an object, kept as a string, plus a summed value.
 */
package solutions.lunalabs.hermes.model.common.customfield;

import java.util.UUID;

import lombok.Data;

@Data
public class ObjectCustomFieldDto {
    private CustomFieldDto customField;
    private UUID customFieldId;
    private String value;
    private Double summedValue;
}
