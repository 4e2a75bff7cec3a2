/*
 * Returns two independent lists, CustomFieldDto and ObjectCustomFieldDto, either of which may be
 * null when not filled.
 */
package solutions.lunalabs.hermes.transport.codelist.codelist;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.common.customfield.CustomFieldDto;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;

@Data
public class CustomFieldDtoResponse {
    private List<CustomFieldDto> customFields;
    private List<ObjectCustomFieldDto> objectCustomFields;
}
