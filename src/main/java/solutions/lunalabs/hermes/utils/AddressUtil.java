package solutions.lunalabs.hermes.utils;

import java.util.Locale;

import solutions.lunalabs.hermes.model.scheduler.ReservationFieldAddressDto;

public class AddressUtil {

    /**
     * True when the address has at least one non-empty text field.
     */
    public static boolean addressNotEmpty(ReservationFieldAddressDto address) {
        return !StringUtils.getAddress(address).isEmpty();
    }

    /**
     * A Google Maps search link for the point, e.g. ".../search/?api=1&query=46.05,14.5".
     */
    public static String getGoogleMapsUrlForCoordinates(Double latitude, Double longitude) {
        return String.format(Locale.ROOT, "https://www.google.com/maps/search/?api=1&query=%s,%s", latitude, longitude);
    }
}
