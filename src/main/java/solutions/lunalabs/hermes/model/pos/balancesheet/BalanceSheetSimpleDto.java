/*
 * Reduced balance sheet holding only a number and status on top of BaseDtoModel, the form embedded
 * in TransactionDto.
 */
package solutions.lunalabs.hermes.model.pos.balancesheet;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.BalanceSheetStatus;
import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class BalanceSheetSimpleDto extends BaseDtoModel {
    private String number;
    private BalanceSheetStatus status;
}
