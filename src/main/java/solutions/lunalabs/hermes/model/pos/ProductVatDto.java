/*
 * Pairs a VAT number with its VatRateType and a name; the all-args constructor takes them in the
 * order vat, vatRateType, name.
 */
package solutions.lunalabs.hermes.model.pos;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import solutions.lunalabs.hermes.enums.VatRateType;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ProductVatDto {
    private BigDecimal vat;
    private VatRateType vatRateType;
    private String name;
}
