/*
 * Reduced warehouse item with a name and a BigDecimal usedQuantity, listed on balance sheets.
 */
package solutions.lunalabs.hermes.model.stock.simpledto;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class WarehouseItemSimpleDto extends BaseDtoModel {
    private String name;
    private BigDecimal usedQuantity;
}
