/*
 * Aggregated work time totals labelled with a first and last name: a date sum and employee count,
 * durations split into weekend, holiday, holiday entitlement and unconfirmed parts, summed
 * kilometers, and a count with a sum for each of four leave kinds. Partial absences and summed
 * custom fields come along as lists.
 */
package solutions.lunalabs.hermes.model.employee;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.employee.simpledto.PartialAbsenceSimpleDto;

@Data
public class WorkTimeQueryDto {
    private String firstName;
    private String lastName;
    private Long dateSum;
    private Long numberOfEmployees;
    private Long durationSum;
    private Long durationWeekendsSum;
    private Long durationHolidaysSum;
    private Long durationHolidayEntitlementSum;
    private Long durationUnconfirmedSum;
    private BigDecimal kilometersSum;
    private Long vacationLeaveCount;
    private Long vacationLeaveSum;
    private Long sickLeaveCount;
    private Long sickLeaveSum;
    private Long healthCareLeaveCount;
    private Long healthCareLeaveSum;
    private Long maternityLeaveCount;
    private Long maternityLeaveSum;
    private List<PartialAbsenceSimpleDto> partialAbsences;
    private List<ObjectCustomFieldDto> summedObjectCustomFields;
}
