/*
 * Definition of a custom field: name, value type as CustomFieldType and a showOnList flag;
 * ObjectCustomFieldDto holds values.
 */
package solutions.lunalabs.hermes.model.common.customfield;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.CustomFieldType;
import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class CustomFieldDto extends BaseDtoModel {
    private String name;
    private CustomFieldType customFieldType;
    private Boolean showOnList;
}
