/*
 * A delivery document from request to delivery: number and status, the requesting company and its
 * document id, an integration id, proposed route and signer, the delivery point, requested date
 * and time, sending time, order form, notes and lines, and who delivered it, when and where.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.base.UserSimpleDto;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;
import solutions.lunalabs.hermes.model.company.simpledto.PointOfInterestSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class DeliveryDocumentDto extends BaseDtoModel {
    private String documentNumber;
    private DeliveryDocumentStatus status;
    private CompanySimpleDto requestedBy;
    private String requesterDocId;
    private String integrationId;
    private String proposedRoute;
    private String proposedSigner;
    private PointOfInterestSimpleDto deliveryPoint;
    /**
     * The requested date and time are separate LocalDate and LocalTime fields, and neither carries
     * a time zone.
     */
    private LocalDate reqDeliveryDate;
    private LocalTime reqDeliveryTime;
    private LocalDateTime sentTime;
    private String orderFormNumber;
    private LocalDate orderFormDate;
    private String internalNotes;
    private String externalNotes;
    private List<DeliveryDocumentLineDto> lines;
    private UserSimpleDto deliveredByUser;
    private EmployeeSimpleDto deliveredByEmployee;
    private LocalDateTime deliveredDate;
    /**
     * Position and speed at delivery are boxed Doubles, so each may be null; the class fixes no
     * units for them.
     */
    private Double deliveredAtLatitude;
    private Double deliveredAtLongitude;
    private Double deliveredAtSpeed;
    private Double deliveredAtSpeedAccuracy;
}
