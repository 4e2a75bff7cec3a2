/*
 * Instance-wide defaults: a country code string and a default bank account.
 */
package solutions.lunalabs.hermes.model.base.administration;

import lombok.Data;

import solutions.lunalabs.hermes.model.employee.BankAccountDto;

@Data
public class InstanceSettingsDto {
    private String defaultCountryCode;
    private BankAccountDto defaultBankAccount;
}
