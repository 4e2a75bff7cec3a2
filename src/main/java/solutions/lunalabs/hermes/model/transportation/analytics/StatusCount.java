/*
 * Pairs a delivery document status with a count defaulting to zero.
 */
package solutions.lunalabs.hermes.model.transportation.analytics;

import lombok.Data;

import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;

@Data
public class StatusCount {
    private DeliveryDocumentStatus status;
    private long count;
}
