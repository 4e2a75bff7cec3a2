/*
 * An advance payment named by transaction number, with its status, the amount used and a split per
 * tax rate. The toBuilder option lets a copy be built with some fields changed, and the no-args
 * constructor keeps plain construction available.
 */
package solutions.lunalabs.hermes.model.pos;

import java.math.BigDecimal;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import solutions.lunalabs.hermes.enums.TransactionStatus;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class AdvancePaymentDto {
    private String transactionNumber;
    private TransactionStatus advPayTransactionStatus;
    private BigDecimal usedAmount;
    private List<AdvancePaymentPerTaxDto> perTaxes;
}
