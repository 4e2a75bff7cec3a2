package solutions.lunalabs.hermes.abstraction;

import java.util.UUID;

public interface ITransaction {
    UUID getGuid();

    /**
     * Start time in epoch millis.
     */
    Long getStarttime();

    String getTransactionNumber();
}
