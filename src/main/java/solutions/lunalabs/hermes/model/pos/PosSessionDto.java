/*
 * One point-of-sale session: the user, the cashier group, start and finish values, and the cash
 * and electronic totals.
 */
package solutions.lunalabs.hermes.model.pos;

import java.math.BigDecimal;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.UserSimpleDto;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;

@Data
public class PosSessionDto {
    private UserSimpleDto user;
    private AnyGroupDto cashier;
    private Long start;
    private Long finish;
    private BigDecimal cashSummary;
    private BigDecimal electronicSummary;
}
