/*
 * Lombok data holder for a clause's text, its guid and three per-document-type boolean flags.
 */
package solutions.lunalabs.hermes.model.pos;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DocumentClauseDto {
    private String guid;
    private String content;
    /**
     * Primitive, so an unset flag reads false and never null.
     */
    private boolean forInvoices;
    private boolean forOffers;
    private boolean forQuotations;
}
