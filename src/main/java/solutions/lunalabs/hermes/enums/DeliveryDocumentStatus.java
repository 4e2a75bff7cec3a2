/*
 * Lists nine delivery document states, each paired with a camelCase label string that Lombok
 * exposes as getLabel().
 */
package solutions.lunalabs.hermes.enums;

import lombok.Getter;

@Getter
public enum DeliveryDocumentStatus {
    DRAFT("draft"),
    READY_TO_DELIVER("readyToDeliver"),
    REDELIVERY("redelivery"),
    DELIVERED_WITH_EXCEPTIONS("deliveredWithExceptions"),
    NOT_RECEIVED_FROM_VENDOR("notReceivedFromVendor"),
    HANDED_OVER("handedOver"),
    DELIVERED("delivered"),
    SENT("sent"),
    FAILED_SENDING("failedSending");

    /**
     * Set once in the constructor and final, so a status's label never changes at runtime.
     */
    private final String label;

    DeliveryDocumentStatus(String label) {
        this.label = label;
    }
}
