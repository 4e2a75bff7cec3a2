/*
 * Groups in one Lombok @Data bean what a delivery document response can carry: one document with
 * its transport deliveries, attached planned route, confirmation and history, or a list of
 * documents with paging information, plus per-article line analytics. Lombok generates getters,
 * setters, equals, hashCode and toString. Any field left unset stays null, so callers must check
 * for null before use.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentHistoryDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentListDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteSimpleDto;
import solutions.lunalabs.hermes.model.transportation.TransportDeliveryDto;
import solutions.lunalabs.hermes.model.transportation.analytics.PickingSummaryLineDto;

@Data
public class DeliveryDocumentDtoResponse {
    private List<TransportDeliveryDto> transportDeliveries;
    private DeliveryDocumentDto deliveryDocument;
    private PlannedRouteSimpleDto attachedPlannedRoute;
    private DeliveryConfirmationDto deliveryConfirmation;
    private String notAssignedToRouteLbl;
    private PageInfo pageInfo;

    private List<DeliveryDocumentHistoryDto> history;
    private List<DeliveryDocumentListDto> deliveryDocuments;
    /**
     * Delivered quantities per article, for the line analytics of one POI.
     */
    private List<PickingSummaryLineDto> lineAnalytics;
}
