package solutions.lunalabs.hermes.utils;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One VAT (DDV) rate with the gross amount charged at it.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Ddv {
    /**
     * Percent, e.g. 22 for 22 %.
     */
    private BigDecimal rate;
    private BigDecimal brutoSum;
}
