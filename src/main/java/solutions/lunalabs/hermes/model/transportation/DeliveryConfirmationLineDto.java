/*
 * Ties one delivery document line to a list of confirmation entries, so a single line can hold
 * several entries.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class DeliveryConfirmationLineDto extends BaseDtoModel {
    private DeliveryDocumentLineDto deliveryDocumentLine;
    private List<DeliveryConfirmationLineEntryDto> entries;
}
