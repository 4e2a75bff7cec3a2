/*
 * Lombok data holder that adds one string, merskaEnota, to BaseDtoModel; equality also compares
 * the inherited fields.
 */
package solutions.lunalabs.hermes.model.pos;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class MerskaEnotaDto extends BaseDtoModel {
    private String merskaEnota;
}
