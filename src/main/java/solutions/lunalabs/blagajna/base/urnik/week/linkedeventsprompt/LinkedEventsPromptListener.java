package solutions.lunalabs.blagajna.base.urnik.week.linkedeventsprompt;

/**
 * The answer to whether a change also applies to the linked (repeated) events, and whether the
 * answer is to be remembered for a while.
 */
public interface LinkedEventsPromptListener {

    void yesClicked(Boolean remember);

    void noClicked(Boolean remember);
}
