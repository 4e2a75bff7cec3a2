package solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows;

/**
 * Told by a bill row what the user did in it.
 */
public interface ItemEditedListener {

    /**
     * A value changed that needs the bill repriced.
     */
    void edited();

    /**
     * A value changed that keeps the stored prices (only the totals are shown again).
     */
    void editedWithoutPriceRecalculation();

    void optionsClicked();

    void removeClicked();
}
