package solutions.lunalabs.hermes.common.gui.structures;

import lombok.Getter;
import lombok.Setter;

/**
 * A main page: opened from the menu into the content pane, or over another page.
 */
public abstract class LPresenter extends CloseablePresenter {

    /**
     * Run when the user applies the page's custom filters.
     */
    @Getter
    @Setter
    private Runnable engageFiltersListener;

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
