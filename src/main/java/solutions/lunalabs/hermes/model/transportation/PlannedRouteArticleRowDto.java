/*
 * Holds one row pairing an article's code and name with a delivery document status, a confirmation
 * line type and a BigDecimal quantity.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import solutions.lunalabs.hermes.enums.DeliveryConfirmationLineType;
import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PlannedRouteArticleRowDto {

    /**
     * The Lombok all-args constructor takes these fields in declaration order, so reordering them
     * changes its parameter order for every caller.
     */
    private DeliveryDocumentStatus deliveryDocumentStatus;
    private String articleCode;
    private String articleName;
    private DeliveryConfirmationLineType confirmationType;
    private BigDecimal totalQty;
}
