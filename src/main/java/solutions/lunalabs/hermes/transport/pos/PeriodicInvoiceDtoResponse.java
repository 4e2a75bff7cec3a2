/*
 * Wraps one periodic invoice series as the response body.
 */
package solutions.lunalabs.hermes.transport.pos;

import lombok.Data;

import solutions.lunalabs.hermes.model.pos.PeriodicInvoiceSeriesDto;

@Data
public class PeriodicInvoiceDtoResponse {
    private PeriodicInvoiceSeriesDto periodicInvoiceSeries;
}
