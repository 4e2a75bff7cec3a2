/*
 * Lets a list item be reordered: it carries a UUID, a 1-based position and a name to show.
 */
package solutions.lunalabs.hermes.abstraction;

import java.util.UUID;

public interface IReorder {
    UUID getReorderGuid();

    void setReorderGuid(UUID reorderGuid);

    /**
     * 1-based place in the list.
     */
    Integer getPosition();

    void setPosition(Integer position);

    String getItemName();
}
