package solutions.lunalabs.hermes.transport.employee;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import solutions.lunalabs.hermes.enums.Gender;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.basic.JobTitleDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.TypeOfEmploymentDto;

/**
 * DTO type EmployeeDto for request
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
public class EmployeeDtoRequest {

    /**
     * Search string
     */
    private String searchString;

    /**
     * Guid
     */
    private String guid;

    /**
     * A dto
     */
    private EmployeeDto employee;

    /**
     * An employment dto
     */
    private EmploymentDto employment;

    /**
     * Active flag
     */
    private Boolean active;

    /**
     * Gender
     */
    private Gender gender;

    /**
     * Typeofemployment
     */
    private TypeOfEmploymentDto typeOfEmployment;

    /**
     * Job title
     */
    private JobTitleDto jobTitle;

    /**
     * Start time
     */
    private Long startTime;

    /**
     * End time
     */
    private Long endTime;

    /**
     * String map for filters
     */
    private Map<String, String> stringFilters;

    /**
     * PageInfo
     */
    private PageInfo pageInfo;

    /**
     * List of CustomFieldDto for filters
     */
    private List<ObjectCustomFieldDto> customFilters;

    /**
     * Group guid
     */
    private UUID groupGuid;

    /**
     * Lower time bound for employees with entries
     */
    private Long onlyWithEntriesFrom;

    /**
     * Upper time bound for employees with entries
     */
    private Long onlyWithEntriesTo;
}
