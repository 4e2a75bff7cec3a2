package solutions.lunalabs.hermes.model;

import java.util.UUID;

import lombok.Data;

/**
 * Common base of the model DTOs: the guid the server assigns and the entity version.
 */
@Data
public class BaseDtoModel implements Identifiable {
    private UUID guid;
    private Integer version;
}
