/*
 * One bank account: the bank as a generic AnyGroupDto group and the IBAN as a string; equality
 * includes inherited fields.
 */
package solutions.lunalabs.hermes.model.employee;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class BankAccountDto extends BaseDtoModel {
    private AnyGroupDto bank;
    private String iban;
}
