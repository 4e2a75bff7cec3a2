package solutions.lunalabs.hermes.common.gui.structures.general;

/**
 * An input that can tell whether its value is acceptable.
 */
public interface Validator {

    boolean validate();

    default String getReadableLabel() {
        return "";
    }
}
