/*
 * Lombok data filter holding the same series criteria as TransactionSeriesDto, without its guid or
 * label.
 */
package solutions.lunalabs.hermes.transport.integrations;

import lombok.Data;

@Data
public class TransactionSeriesFilter {
    private boolean cashType;
    private String transactionSettingsForm;
    private String businessPremiseId;
    private String electronicDeviceId;
}
