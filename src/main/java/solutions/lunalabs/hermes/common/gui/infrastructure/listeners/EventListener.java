/*
 * A callback with no arguments, for code that only needs to know an event happened.
 */
package solutions.lunalabs.hermes.common.gui.infrastructure.listeners;

public interface EventListener {

    void handle();
}
