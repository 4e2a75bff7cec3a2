/*
 * Bank account info: the bank as an AnyGroupDto plus the IBAN.
 */
package solutions.lunalabs.hermes.model.common;

import lombok.Data;

import solutions.lunalabs.hermes.model.groups.AnyGroupDto;

@Data
public class BankAccountInfoDto {
    private AnyGroupDto bank;
    private String iban;
}
