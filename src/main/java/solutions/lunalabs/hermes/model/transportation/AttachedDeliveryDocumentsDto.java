/*
 * Carries a list of delivery document ids as plain strings.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.util.List;

import lombok.Data;

@Data
public class AttachedDeliveryDocumentsDto {
    private List<String> deliveryDocumentIds;
}
