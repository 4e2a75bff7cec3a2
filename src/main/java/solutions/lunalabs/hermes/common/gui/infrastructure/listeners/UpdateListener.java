package solutions.lunalabs.hermes.common.gui.infrastructure.listeners;

/**
 * Told when an entity was updated.
 */
public class UpdateListener<T> {

    public void updated(T entity) {
    }
}
