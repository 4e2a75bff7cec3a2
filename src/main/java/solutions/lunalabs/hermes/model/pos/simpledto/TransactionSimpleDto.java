/*
 * Reduced transaction reference with guid, number and endtime; TransactionDto lists its credit
 * transactions in this form, built through the builder or toBuilder().
 */
package solutions.lunalabs.hermes.model.pos.simpledto;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class TransactionSimpleDto {
    private UUID guid;
    private String transactionNumber;
    private Long endtime;
}
