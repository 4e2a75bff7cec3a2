package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.enums.CustomFieldGroup;
import solutions.lunalabs.hermes.transport.codelist.codelist.CustomFieldDtoResponse;

/**
 * Fetches the custom fields of one CustomFieldGroup. The group is appended through its toString(),
 * which for an enum is the constant name unless the enum overrides it.
 */
public class GetCustomFields extends GetSyncer<CustomFieldDtoResponse> {

    private final CustomFieldGroup group;

    public GetCustomFields(CustomFieldGroup group) {
        this.group = group;
    }

    @Override
    protected String getUrlExtension() {
        return "custom_field/get_custom_fields/" + group;
    }
}
