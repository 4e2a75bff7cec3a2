/*
 * Flattened employee row for lists: job title and employment type arrive as ready strings, next to
 * employment start, leave balances and stored hours, plus custom fields and native row entries.
 */
package solutions.lunalabs.hermes.model.employee.simpledto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.generic.data.NativeRowEntryDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class EmployeeSimpleWithNREDto extends BaseDtoModel {
    private String firstName;
    private String lastName;
    private String identification;
    private String mail;
    /**
     * Plain text here, unlike the JobTitleDto that EmployeeDto nests.
     */
    private String currentJobTitleString;
    private String employmentTypeString;
    private Date employmentStart;
    private Integer workingLeaveLeftover;
    private Integer workingLeaveThisYear;
    private BigDecimal storedHours;
    private List<ObjectCustomFieldDto> objectCustomFields;
    private List<NativeRowEntryDto> nativeRowEntries;
}
