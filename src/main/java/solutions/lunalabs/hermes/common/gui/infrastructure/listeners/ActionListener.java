package solutions.lunalabs.hermes.common.gui.infrastructure.listeners;

/**
 * Told when a dialog added, edited or deleted an entity; override what is needed.
 */
public class ActionListener<T> {

    public void added(T entity) {
    }

    public void edited() {
    }

    public void deleted() {
    }
}
