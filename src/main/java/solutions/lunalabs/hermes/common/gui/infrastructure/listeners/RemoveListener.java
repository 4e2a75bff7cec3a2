/*
 * Removal callback whose methods do nothing by default; removeEntity forwards the entity's guid to
 * remove(UUID).
 */
package solutions.lunalabs.hermes.common.gui.infrastructure.listeners;

import java.util.UUID;

import solutions.lunalabs.hermes.model.Identifiable;

public interface RemoveListener {

    default void remove() { }

    default void remove(UUID guid) { }

    default void removeEntity(Identifiable entity) {
        remove(entity.getGuid());
    }
}
