/*
 * Lombok-generated getters and setters expose a Long from/until pair.
 */
package solutions.lunalabs.hermes.transport.transaction;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InvoiceCopiesReportRequest {

    private Long from;
    private Long until;
}
