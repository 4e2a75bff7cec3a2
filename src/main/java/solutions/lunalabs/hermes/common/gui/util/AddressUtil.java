package solutions.lunalabs.hermes.common.gui.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import solutions.lunalabs.hermes.common.gui.structures.general.input.address.CountryHolder;

/**
 * Countries by their ISO 3166 two-letter code, e.g. "SI", named in the program's language.
 */
public class AddressUtil {

    /**
     * All countries, sorted by name.
     */
    public static List<CountryHolder> getAllCountries() {
        List<CountryHolder> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new CountryHolder(code, getCountryForCode(code)));
        }
        countries.sort(Comparator.comparing(CountryHolder::getReadableName));
        return countries;
    }

    /**
     * The country's name, e.g. "Slovenia" for "SI"; the code itself when it names no country.
     */
    public static String getCountryForCode(String code) {
        if (code == null) {
            return "";
        }
        String name = new Locale("", code).getDisplayCountry(displayLocale());
        return name.isEmpty() ? code : name;
    }

    /**
     * The entry of the list with that code (case ignored); null when none has it.
     */
    public static CountryHolder getCountryHolder(List<CountryHolder> countries, String code) {
        if (countries == null || code == null) {
            return null;
        }
        return countries.stream()
                .filter(c -> code.equalsIgnoreCase(c.getCountryCode()))
                .findFirst()
                .orElse(null);
    }

    private static Locale displayLocale() {
        return DefaultProperties.getInstance().getLanguage() != null
                ? new Locale(DefaultProperties.getInstance().getLanguage().name().toLowerCase())
                : Locale.ENGLISH;
    }
}
