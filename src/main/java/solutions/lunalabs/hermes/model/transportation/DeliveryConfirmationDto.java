/*
 * Confirms a delivery document with a signed flag, stored photos and per-line confirmations;
 * signed is primitive and defaults to false.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.base.storage.StoredFileDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class DeliveryConfirmationDto extends BaseDtoModel {
    private DeliveryDocumentDto deliveryDocument;
    private boolean signed;
    private List<StoredFileDto> photos;
    private List<DeliveryConfirmationLineDto> confirmedLines;
}
