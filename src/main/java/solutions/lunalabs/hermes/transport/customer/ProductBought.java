package solutions.lunalabs.hermes.transport.customer;

import java.util.UUID;

import lombok.Data;

/**
 * One product line a customer bought, with the transaction it came from.
 */
@Data
public class ProductBought {
    private String name;
    /**
     * Purchase time in epoch millis.
     */
    private Long buyTime;
    private Double quantity;
    private UUID transactionGuid;
}
