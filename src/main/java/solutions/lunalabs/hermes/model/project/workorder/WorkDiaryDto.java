/*
 * One entry of work logged on a work sub-order: a date, hours, a description and a finished flag.
 */
package solutions.lunalabs.hermes.model.project.workorder;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.project.simpledto.WorkSubOrderSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class WorkDiaryDto extends BaseDtoModel {
    private WorkSubOrderSimpleDto workSubOrder;
    private LocalDate date;
    /**
     * BigDecimal, so fractional hours such as 1.5 are kept exactly.
     */
    private BigDecimal hours;
    private String description;
    private Boolean finished;
}
