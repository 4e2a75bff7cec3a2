package solutions.lunalabs.hermes.model.employee;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class WorkLeaveTypeDto extends BaseDtoModel {
    private String name;
    /**
     * The kind of leave a confirmed leave of this type counts as (vacation, sick leave, ...).
     */
    private WorkTimeType workTimeType;
}
