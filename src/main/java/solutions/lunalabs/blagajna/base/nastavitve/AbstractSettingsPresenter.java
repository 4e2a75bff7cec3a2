package solutions.lunalabs.blagajna.base.nastavitve;

import solutions.lunalabs.hermes.common.gui.structures.LPresenter;

/**
 * A settings page: opened from the menu like any page; after it saved settings it tells whoever
 * opened it through its action listener.
 */
public abstract class AbstractSettingsPresenter extends LPresenter {

    /**
     * Tells the listener of this page that the settings were saved and the session reloaded.
     */
    protected void notifyAboutChange() {
        if (getActionListener() != null) {
            getActionListener().edited();
        }
    }
}
