/*
 * Used amount and used net amount of an advance payment at one tax rate.
 */
package solutions.lunalabs.hermes.model.pos;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class AdvancePaymentPerTaxDto {
    private BigDecimal taxRate;
    private BigDecimal usedAmount;
    private BigDecimal usedNetAmount;
}
