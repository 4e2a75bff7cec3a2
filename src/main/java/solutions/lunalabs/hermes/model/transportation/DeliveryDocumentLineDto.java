/*
 * Describes one delivery document line with quantity, units, batch, barcode, weight, two flags and
 * required line types.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.enums.DeliveryConfirmationLineType;
import solutions.lunalabs.hermes.model.pos.MerskaEnotaDto;

@Data
public class DeliveryDocumentLineDto {
    private Integer position;
    private String description;
    /**
     * BigDecimal equals counts scale, so the generated equals treats a qty of 1.0 and 1.00 as
     * different.
     */
    private BigDecimal qty;
    private String unitOfMeasure;
    private MerskaEnotaDto uom;
    private String batchNo;
    private String barcode;
    private BigDecimal weight;
    private boolean tempMeasureReq;
    private boolean userChangesAllowed;
    private List<DeliveryConfirmationLineType> requiredLineTypes;
}
