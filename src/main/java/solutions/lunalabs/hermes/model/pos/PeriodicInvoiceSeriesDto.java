/*
 * A named invoice series for one customer that holds its PeriodicInvoiceDto entries; it does not
 * extend BaseDtoModel and declares its own UUID guid instead.
 */
package solutions.lunalabs.hermes.model.pos;

import java.util.List;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.enums.PeriodicInvoiceServiceTime;

@Data
public class PeriodicInvoiceSeriesDto {
    private UUID guid;
    private String name;
    private String transactionNumber;
    private String customerName;
    private Boolean active;
    private Boolean releaseAutomatically;
    private PeriodicInvoiceServiceTime serviceTime;
    private List<PeriodicInvoiceDto> periodicInvoices;
}
