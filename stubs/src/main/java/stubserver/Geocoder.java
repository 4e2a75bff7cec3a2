/*
 * Part of the replacement server (stubs/): a stand-in for the outside geocoding service, which is
 * not reachable here. It gives every address a fixed point near Ljubljana derived from the
 * address text, so the same address always lands on the same spot and different addresses on
 * different ones. It knows no real places.
 */
package stubserver;

import java.util.Objects;

import solutions.lunalabs.hermes.model.common.AddressDto;

final class Geocoder {

    private static final double BASE_LAT = 46.0511;
    private static final double BASE_LON = 14.5051;

    private Geocoder() {
    }

    /**
     * {latitude, longitude} of the address (with the optional hint), or null when the address
     * names no street and no city.
     */
    static double[] locate(AddressDto address, String hint) {
        if (address == null || blank(address.getStreet()) && blank(address.getCity())) {
            return null;
        }
        String text = String.join("|", Objects.toString(address.getStreet(), ""), Objects.toString(address.getHouseNumber(), ""),
                Objects.toString(address.getPostOfficeNumber(), ""), Objects.toString(address.getCity(), ""),
                Objects.toString(hint, "")).toLowerCase();
        int hash = text.hashCode();
        double lat = BASE_LAT + ((hash & 0xffff) / 65535.0 - 0.5) * 0.2;
        double lon = BASE_LON + (((hash >>> 16) & 0xffff) / 65535.0 - 0.5) * 0.3;
        return new double[] {Math.round(lat * 1e6) / 1e6, Math.round(lon * 1e6) / 1e6};
    }

    private static boolean blank(String text) {
        return text == null || text.isBlank();
    }
}
