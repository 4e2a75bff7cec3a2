/*
 * Selects which report sections to include for a customer; each flag defaults to false.
 */
package solutions.lunalabs.hermes.transport.customer;

import lombok.Data;

@Data
public class CustomerReportRequestedDataDtoRequest {
    private String customerId;
    private boolean basicData;
    private boolean subscriptions;
    private boolean memberships;
    private boolean visits;
    private boolean comments;
}
