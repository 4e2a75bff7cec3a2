/*
 * Searches employees at the employee/search_employees_with_nre path. Six filters are fixed at
 * construction. Two more, custom field filters and a group guid, can be set afterwards through
 * Lombok setters. getRequestObject copies all eight into a new request, so the setters must be
 * called before it runs.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;
import java.util.UUID;

import lombok.Setter;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.enums.Gender;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.employee.basic.JobTitleDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.TypeOfEmploymentDto;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoResponse;

public class SearchEmployeesWithNRE extends AbstractSyncer<EmployeeDtoRequest, EmployeeDtoResponse> {

    private final String searchString;
    private final Boolean active;
    private final Gender gender;
    private final TypeOfEmploymentDto typeOfEmployment;
    private final JobTitleDto jobTitle;
    private final PageInfo pageInfo;

    /**
     * Optional and null unless set. It is read only when the request object is built, so a value
     * set after that point does not reach a request that was already built.
     */
    @Setter
    private List<ObjectCustomFieldDto> customFilters;
    @Setter
    private UUID groupGuid;

    public SearchEmployeesWithNRE(
            String searchString,
            Boolean active,
            Gender gender,
            TypeOfEmploymentDto typeOfEmployment,
            JobTitleDto jobTitle,
            PageInfo pageInfo
    ) {
        this.searchString = searchString;
        this.active = active;
        this.gender = gender;
        this.typeOfEmployment = typeOfEmployment;
        this.jobTitle = jobTitle;
        this.pageInfo = pageInfo;
    }

    @Override
    protected String getUrlExtension() {
        return "employee/search_employees_with_nre";
    }

    @Override
    protected EmployeeDtoRequest getRequestObject() {
        // Every filter is copied as is, including nulls; nothing is defaulted or validated here. A
        // new request is made on each call, so a later setter call takes effect on the next build.
        EmployeeDtoRequest req = new EmployeeDtoRequest();
        req.setSearchString(searchString);
        req.setActive(active);
        req.setGender(gender);
        req.setTypeOfEmployment(typeOfEmployment);
        req.setJobTitle(jobTitle);
        req.setPageInfo(pageInfo);
        req.setCustomFilters(customFilters);
        req.setGroupGuid(groupGuid);
        return req;
    }
}
