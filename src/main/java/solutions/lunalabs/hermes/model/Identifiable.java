package solutions.lunalabs.hermes.model;

import java.util.UUID;

/**
 * An entity the server knows by its guid, with a version for optimistic locking.
 */
public interface Identifiable {

    UUID getGuid();

    Integer getVersion();

    void setVersion(Integer version);
}
