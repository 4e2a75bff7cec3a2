/*
 * Carries one transaction, a list of advance payments and a last transaction time as a boxed Long,
 * which may be null.
 */
package solutions.lunalabs.hermes.transport.transaction;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.pos.AdvancePaymentDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;

@Data
public class TransactionDtoResponse {
    private TransactionDto transaction;
    private List<AdvancePaymentDto> advancePayments;
    private Long lastTransactionTime;
}
