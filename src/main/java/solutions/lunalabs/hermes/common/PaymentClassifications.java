package solutions.lunalabs.hermes.common;

import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

/**
 * The payment purpose codes (ISO 20022 purpose codes, e.g. GDSV) a payment can be classified with.
 * For each code the bundle holds its name under the code and a longer text under "code.desc".
 */
public class PaymentClassifications {

    private static final String DESCRIPTION_SUFFIX = ".desc";

    private static PaymentClassifications instance;

    private final ResourceBundle bundle;

    private PaymentClassifications() {
        bundle = ResourceBundle.getBundle("solutions.lunalabs.hermes.common.paymentclassifications");
    }

    public static synchronized PaymentClassifications getInstance() {
        if (instance == null) {
            instance = new PaymentClassifications();
        }
        return instance;
    }

    /**
     * The codes, sorted.
     */
    public List<String> getKeys() {
        return Collections.list(bundle.getKeys()).stream()
                .filter(key -> !key.endsWith(DESCRIPTION_SUFFIX))
                .sorted()
                .collect(Collectors.toList());
    }

    /**
     * The text for a code or a "code.desc" key; an unknown key gives an empty text.
     */
    public String getLabel(String key) {
        if (key == null || !bundle.containsKey(key)) {
            return "";
        }
        return bundle.getString(key);
    }
}
