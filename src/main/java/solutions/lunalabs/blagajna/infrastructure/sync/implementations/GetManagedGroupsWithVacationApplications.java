/*
 * Fetches the employee groups with vacation applications from a fixed path that takes no
 * parameters.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.groups.EmployeeGroupDtoResponse;

public class GetManagedGroupsWithVacationApplications extends GetSyncer<EmployeeGroupDtoResponse> {

    @Override
    protected String getUrlExtension() {
        return "employee_group/get_managed_groups_with_vacation_applications";
    }
}
