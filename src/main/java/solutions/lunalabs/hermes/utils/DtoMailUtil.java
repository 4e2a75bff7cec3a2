package solutions.lunalabs.hermes.utils;

import java.util.regex.Pattern;

public class DtoMailUtil {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    /**
     * Checks an e-mail address, or with allowMultiple a list of addresses separated by "," or
     * ";". Empty text is not valid.
     */
    public static boolean validate(String text, boolean allowMultiple) {
        if (StringUtils.empty(text)) {
            return false;
        }
        String[] addresses = allowMultiple ? text.split("[,;]") : new String[]{text};
        for (String address : addresses) {
            if (!EMAIL.matcher(address.trim()).matches()) {
                return false;
            }
        }
        return true;
    }
}
