/*
 * Bundles a transaction with an output type, an invoice-email flag, a customer-info override and
 * event GUIDs; Lombok generates a no-argument constructor and accessors.
 */
package solutions.lunalabs.hermes.transport.transaction;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.RequiredArgsConstructor;

import solutions.lunalabs.hermes.enums.OutputType;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.transport.products.CustomerInfoDto;

@RequiredArgsConstructor
@Data
public class UpdateTransactionDtoRequest {
    private TransactionDto transaction;
    private OutputType outputType;
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    private Boolean sendInvoiceEmail;
    private CustomerInfoDto customerInfoOverride;
    private List<UUID> autoEnrollEventGuids;
}
