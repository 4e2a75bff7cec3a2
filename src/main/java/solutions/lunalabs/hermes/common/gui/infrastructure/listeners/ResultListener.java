package solutions.lunalabs.hermes.common.gui.infrastructure.listeners;

import java.util.List;

/**
 * Told the result of a dialog that works on a list, e.g. the reordered items.
 */
public interface ResultListener<T> {

    void handle(List<T> result);
}
