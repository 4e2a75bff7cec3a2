/*
 * Minimal reference to a delivery document: its identifier and document number only.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.util.UUID;

import lombok.Data;

@Data
public class DeliveryDocumentSuperSimpleDto {
    private UUID guid;
    private String documentNumber;
}
