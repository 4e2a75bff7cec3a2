/*
 * One confirmation entry: a line type, a BigDecimal quantity and temperature, and a comment.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.math.BigDecimal;

import lombok.Data;

import solutions.lunalabs.hermes.enums.DeliveryConfirmationLineType;

@Data
public class DeliveryConfirmationLineEntryDto {
    private DeliveryConfirmationLineType lineType;
    private BigDecimal qty;
    private BigDecimal temperature;
    private String comment;
}
