/*
 * Detailed work time entry: the employee by guid and name, times and duration, work time and leave
 * type, series link, hour splits, kilometers, partial absences and custom fields. It also keeps
 * user-defined and actual arrival and departure times with the device locations at start and end,
 * suggested regular and overtime hours beside the day's available and already confirmed hours, and
 * which work plan it started from together with that plan's start and end.
 */
package solutions.lunalabs.hermes.model.employee.simpledto;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.employee.WorkLeaveTypeDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class WorkTimeSimpleDto extends BaseDtoModel {
    private UUID employeeGuid;
    private String employeeName;
    private Long date;
    private Long startTime;
    private Long endTime;
    private Long duration;
    private WorkTimeType workTimeType;
    private WorkLeaveTypeDto workLeaveType;
    private String workLeaveComment;
    private Boolean confirmed;
    private UUID seriesGuid;
    private Long seriesEndTime;
    private Float regularHours;
    private Float overtimeHours;
    private Float paidAbsencesHours;
    private BigDecimal kilometers;
    private Long weekendDuration;
    private Long holidayDuration;
    private List<PartialAbsenceSimpleDto> partialAbsences;
    private List<ObjectCustomFieldDto> objectCustomFields;
    private String comment;
    private Long userDefinedArrivalTime;
    private Long userDefinedDepartureTime;
    private Long actualArrivalTime;
    private Long actualDepartureTime;
    private String startDeviceLocation;
    private String endDeviceLocation;
    private Boolean locationsMatch;
    private Boolean endedWithService;
    /**
     * Because the type is the Boolean wrapper, Lombok names the accessors getIsHoliday and
     * setIsHoliday, and the value may be null.
     */
    private Boolean isHoliday;
    private Double todaysAvailableWorkHours;
    private Double alreadyConfirmedHoursForDate;
    private Double suggestedRegularHours;
    private Double suggestedOvertimeHours;
    private WorkPlanType startedFromWorkPlanType;
    private Long workPlanStartTime;
    private Long workPlanEndTime;

    /**
     * Which work plan a work time was started from.
     */
    @Getter
    public enum WorkPlanType {
        /**
         * Each constant carries a fixed English readableLabel, exposed through the Lombok getter
         * getReadableLabel.
         */
        EMPLOYEE("Employee work plan"),
        GENERAL("General work plan");

        private final String readableLabel;

        WorkPlanType(String readableLabel) {
            this.readableLabel = readableLabel;
        }
    }
}
