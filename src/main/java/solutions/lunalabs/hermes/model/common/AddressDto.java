/*
 * Postal address as plain strings; even house and post office numbers are strings.
 */
package solutions.lunalabs.hermes.model.common;

import lombok.Data;

@Data
public class AddressDto {
    private String street;
    private String houseNumber;
    private String postOfficeNumber;
    private String city;
    private String countryCode;
}
