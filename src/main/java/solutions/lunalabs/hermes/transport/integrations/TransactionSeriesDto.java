/*
 * Lombok data description of one transaction series, identified by a UUID and exposed through
 * Identifiable.
 */
package solutions.lunalabs.hermes.transport.integrations;

import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.model.Identifiable;

@Data
public class TransactionSeriesDto implements Identifiable {
    private UUID guid;
    private String displayLabel;
    private boolean cashType;
    private String transactionSettingsForm;
    private String businessPremiseId;
    private String electronicDeviceId;

    /**
     * The version is fixed: getVersion always returns 0 and setVersion discards its argument, so
     * no version is tracked.
     */
    @Override
    public Integer getVersion() {
        return 0;
    }

    @Override
    public void setVersion(Integer version) {

    }
}
