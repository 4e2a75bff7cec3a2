package solutions.lunalabs.hermes.common.gui.infrastructure.listeners;

/**
 * Told the value the user chose in a dialog.
 */
@FunctionalInterface
public interface SelectListener<T> {

    void selected(T value);
}
