/*
 * Holds one row of a delivery document list; the base model's fields also count in equals and
 * hashCode.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;
import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class DeliveryDocumentListDto extends BaseDtoModel {
    private String documentNumber;
    private DeliveryDocumentStatus status;
    private String requestedByCompanyString;
    /**
     * A plain date, while deliveredDate below also holds the time of day.
     */
    private LocalDate reqDeliveryDate;
    private LocalDateTime deliveredDate;
    private String employeeName;
}
