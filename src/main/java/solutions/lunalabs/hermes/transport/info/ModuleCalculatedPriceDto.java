/*
 * Has no fields, so any two instances compare equal.
 */
package solutions.lunalabs.hermes.transport.info;

import lombok.Data;

@Data
public class ModuleCalculatedPriceDto {
}
