package solutions.lunalabs.hermes.common.gui.structures.general;

import java.util.regex.Pattern;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;

/**
 * The common special validators, attached to text inputs. An empty input passes them; whether it
 * may be empty is the input's mandatory setting.
 */
public class SpecialValidatorImpl {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9 /()-]{6,}$");

    private SpecialValidatorImpl() {
    }

    /**
     * Accepts one e-mail address, e.g. "ana.novak@example.com".
     */
    public static void emailValidator(HorizontalTextInput input) {
        input.addSpecialValidator(patternValidator(EMAIL, "invalidEmail"));
    }

    /**
     * Accepts a phone number of digits, spaces and the signs + / ( ) -, e.g. "+386 1 234 56 78".
     */
    public static void phoneValidator(HorizontalTextInput input) {
        input.addSpecialValidator(patternValidator(PHONE, "invalidPhone"));
    }

    private static StringSpecialValidator patternValidator(Pattern pattern, String errorKey) {
        return new StringSpecialValidator() {
            @Override
            public boolean validate(String value) {
                return value == null || value.trim().isEmpty() || pattern.matcher(value.trim()).matches();
            }

            @Override
            public String errorDescription() {
                return Lbl.forKey(errorKey);
            }
        };
    }
}
