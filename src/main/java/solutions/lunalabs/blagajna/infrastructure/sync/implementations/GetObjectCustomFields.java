/*
 * Builds the path for a group's custom fields. The setter adds an optional query parameter, so it
 * takes effect only if it is called before the path is built.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import lombok.Setter;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.enums.CustomFieldGroup;
import solutions.lunalabs.hermes.transport.codelist.codelist.CustomFieldDtoResponse;

/**
 * The custom fields of a group; with an employee guid set, with that employee's values.
 */
public class GetObjectCustomFields extends GetSyncer<CustomFieldDtoResponse> {

    private final CustomFieldGroup group;

    @Setter
    private String employeeObjectGuid;

    public GetObjectCustomFields(CustomFieldGroup group) {
        this.group = group;
    }

    @Override
    protected String getUrlExtension() {
        // With employeeObjectGuid null, the path ends at the group. Otherwise "?objectGuid=" and
        // the guid are appended as given.
        return "custom_field/get_object_custom_fields/" + group
                + (employeeObjectGuid != null ? "?objectGuid=" + employeeObjectGuid : "");
    }
}
