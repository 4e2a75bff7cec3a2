/*
 * Plain subclass of AddressDto; no fields and no Lombok annotations of its own.
 */
package solutions.lunalabs.hermes.model.common;

public class TemporaryAddressDto extends AddressDto {
}
