/*
 * Short form of PointOfInterestDto carrying only its name besides guid and version.
 */
package solutions.lunalabs.hermes.model.company.simpledto;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class PointOfInterestSimpleDto extends BaseDtoModel {
    private String name;
}
