/*
 * One scheduled invoice of a series, with its generate date, transaction number, email recipient
 * and result fields.
 */
package solutions.lunalabs.hermes.model.pos;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class PeriodicInvoiceDto extends BaseDtoModel {
    private Boolean active;
    private Long generateDate;
    private String transactionNumber;
    private String emailRecipient;
    private String deactivationInfo;
    private Boolean success;
    /**
     * Primitive, so it defaults to false when not set, unlike the boxed fields above.
     */
    private boolean updateNextInvoices;
}
