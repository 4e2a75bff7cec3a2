/*
 * A generic named group, used for example as the bank of a BankAccountDto.
 */
package solutions.lunalabs.hermes.model.groups;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class AnyGroupDto extends BaseDtoModel {
    private String name;
}
