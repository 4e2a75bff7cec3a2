/*
 * Carries one free-text entry of a POS transaction, with its position and content.
 */
package solutions.lunalabs.hermes.model.pos;

import lombok.Data;

@Data
public class TransactionFreeTextDto {
    private Integer position;
    private String content;
}
