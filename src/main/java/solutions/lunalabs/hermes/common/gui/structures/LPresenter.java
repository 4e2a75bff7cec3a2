package solutions.lunalabs.hermes.common.gui.structures;

/**
 * A main page: opened from the menu into the content pane, or over another page.
 */
public abstract class LPresenter extends CloseablePresenter {

    /**
     * Key of this page's help documents, when it has any.
     */
    public String getDocsGuid() {
        return null;
    }

    /**
     * Whether the page holds changes that are not saved yet.
     */
    public boolean isAnythingToSave() {
        return false;
    }
}
