package solutions.lunalabs.hermes.common.gui.infrastructure.listeners;

/**
 * Told when the user wants to move a line elsewhere.
 */
public interface LineMoveListener<T> {

    void lineMove(T line);
}
