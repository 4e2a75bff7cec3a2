/*
 * Adds no members of its own and reuses AddressDto's fields under its own type.
 */
package solutions.lunalabs.hermes.model.scheduler;

import solutions.lunalabs.hermes.model.common.AddressDto;

public class ReservationFieldAddressDto extends AddressDto {
}
