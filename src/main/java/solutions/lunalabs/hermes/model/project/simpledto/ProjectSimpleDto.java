/*
 * Reduced project with just a name, embedded in construction sites, work orders and balance
 * sheets.
 */
package solutions.lunalabs.hermes.model.project.simpledto;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class ProjectSimpleDto extends BaseDtoModel {
    private String name;
}
