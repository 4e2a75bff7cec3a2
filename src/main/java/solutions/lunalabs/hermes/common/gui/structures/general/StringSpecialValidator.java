package solutions.lunalabs.hermes.common.gui.structures.general;

/**
 * A check on the text of one value, beyond being filled in: for example that it is an e-mail
 * address or a number.
 */
public interface StringSpecialValidator {

    boolean validate(String value);

    /**
     * The message shown when validate refuses a value.
     */
    String errorDescription();
}
