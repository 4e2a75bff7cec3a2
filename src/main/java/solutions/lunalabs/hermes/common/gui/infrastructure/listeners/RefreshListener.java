/*
 * A callback with no arguments, asking the receiver to reload what it shows.
 */
package solutions.lunalabs.hermes.common.gui.infrastructure.listeners;

public interface RefreshListener {

    void refresh();
}
