/*
 * Gathers a delivery document, a confirmation, paging and search inputs, a date, several UUIDs, a
 * message and a resolution strategy into one mutable object.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.time.LocalDate;
import java.util.UUID;

import lombok.Data;
import lombok.RequiredArgsConstructor;

import solutions.lunalabs.hermes.enums.DeliveryDocumentResolutionStrategy;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;

@RequiredArgsConstructor
@Data
public class DeliveryDocumentDtoRequest {

    private DeliveryDocumentDto deliveryDocument;
    private DeliveryConfirmationDto deliveryConfirmation;
    private String companyVat;
    private LocalDate deliveryDate;
    private PageInfo pageInfo;
    private String searchString;
    private UUID requestedByGuid;
    private UUID deliveryDocumentId;
    private String message;
    private DeliveryDocumentResolutionStrategy resolutionStrategy;
    private UUID plannedRouteId;
}
