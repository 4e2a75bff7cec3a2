/*
 * Has no fields, so Lombok's equals treats any two instances as equal.
 */
package solutions.lunalabs.hermes.model.groups;

import lombok.Data;

@Data
public class PartOfEmployeeGroupDto {
}
