package solutions.lunalabs.blagajna.base.util;

/**
 * What a list does when one of its filters changes. Filters call fire(); while the list has locked
 * it (e.g. during a reset of all filters) nothing happens, so a batch of changes ends in one
 * refresh that the list makes itself.
 */
public abstract class RefreshEvent {

    private boolean locked;

    public abstract void refresh();

    /**
     * Refreshes unless locked.
     */
    public void fire() {
        if (!locked) {
            refresh();
        }
    }

    public void lockRefresh() {
        locked = true;
    }

    public void unlockRefresh() {
        locked = false;
    }
}
