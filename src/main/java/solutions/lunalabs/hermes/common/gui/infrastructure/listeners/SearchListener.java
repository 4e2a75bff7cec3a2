package solutions.lunalabs.hermes.common.gui.infrastructure.listeners;

/**
 * Told when the text of a search field changed.
 */
public interface SearchListener {

    void search(String searchString, boolean searchOnServer);
}
