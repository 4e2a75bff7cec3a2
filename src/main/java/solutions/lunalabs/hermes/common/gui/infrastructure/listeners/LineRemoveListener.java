package solutions.lunalabs.hermes.common.gui.infrastructure.listeners;

/**
 * Told when the user removes a line.
 */
public interface LineRemoveListener<T> {

    void lineRemove(T line);
}
