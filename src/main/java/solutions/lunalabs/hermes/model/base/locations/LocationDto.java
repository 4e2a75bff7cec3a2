/*
 * A location with guid and version plus a single string field, naziv.
 */
package solutions.lunalabs.hermes.model.base.locations;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class LocationDto extends BaseDtoModel {
    private String naziv;
}
