/*
 * Bundles a TransactionDto with item and free-text lists held outside it, although TransactionDto
 * has its own fields for both.
 */
package solutions.lunalabs.hermes.model.pos;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TransactionWithItemsDto {
    private TransactionDto transaction;
    private List<TransactionItemDto> transactionItems;
    private List<TransactionFreeTextDto> transactionFreeTexts;
}
