/*
 * Has no fields, so any two instances compare equal.
 */
package solutions.lunalabs.hermes.model.transportation;

import lombok.Data;

@Data
public class TransportDeliveryDto {
}
