/*
 * Declares no fields; Lombok's equals treats any two instances as equal.
 */
package solutions.lunalabs.hermes.model.home;

import lombok.Data;

@Data
public class KpiDto {
}
