/*
 * Pairs a transaction GUID with a list of payments; Lombok supplies a no-argument constructor,
 * accessors, equals and hashCode.
 */
package solutions.lunalabs.hermes.transport.transaction;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.RequiredArgsConstructor;

import solutions.lunalabs.hermes.model.pos.PaymentDto;

@RequiredArgsConstructor
@Data
public class UpdatePaymentsRequest {

    private UUID transactionGuid;
    private List<PaymentDto> payments;

}
