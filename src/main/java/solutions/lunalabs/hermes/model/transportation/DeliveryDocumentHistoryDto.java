/*
 * Records one status entry of a delivery document: the status reached, when, by which user, on
 * which route, and a message.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.time.LocalDateTime;

import lombok.Data;

import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;

@Data
public class DeliveryDocumentHistoryDto {
    private DeliveryDocumentStatus status;
    private LocalDateTime time;
    private String userName;
    private String routeName;
    private String message;
}
