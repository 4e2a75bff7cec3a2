/*
 * Full employee record as exchanged with callers: personal and contact data, permanent and
 * temporary address, bank accounts, leave and stored-hours balances, plus custom fields and
 * generic row entries. The current type and current job title are held next to the dated type
 * history, so both views are present at once. Lombok @Data generates the accessors, and equality
 * also takes in BaseDtoModel's fields.
 */
package solutions.lunalabs.hermes.model.employee;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.EmployeeType;
import solutions.lunalabs.hermes.enums.Gender;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.common.AddressDto;
import solutions.lunalabs.hermes.model.common.TemporaryAddressDto;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.employee.basic.JobTitleDto;
import solutions.lunalabs.hermes.model.generic.data.NativeRowEntryDto;
import solutions.lunalabs.hermes.model.generic.data.typedcells.RowEntrySimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class EmployeeDto extends BaseDtoModel {
    private String firstName;
    private String lastName;
    private String employeeName;
    private Gender gender;
    private EmployeeType currentEmployeeType;
    /**
     * Dated list of employee types; currentEmployeeType is a separate field beside it and is not
     * derived from this list here.
     */
    private List<EmployeeTypeHistoryDto> employeeTypeHistories;
    private JobTitleDto currentJobTitle;
    private Boolean active;
    private String davcna;
    private String identification;
    private String identificationNumber;
    private String citizenship;
    private String countryOfLiving;
    private String countryOfResidence;
    private String telefon;
    private String mail;
    private String kontakt1;
    private String kontakt2;
    private String cardCodes;
    private AddressDto address;
    private TemporaryAddressDto temporaryAddress;
    private List<BankAccountDto> bankAccounts;
    private Integer workingLeaveLeftover;
    private Integer workingLeaveThisYear;
    /**
     * BigDecimal keeps fractional hours exact.
     */
    private BigDecimal storedHours;
    private List<ObjectCustomFieldDto> objectCustomFields;
    private List<NativeRowEntryDto> nativeRowEntries;
    private List<RowEntrySimpleDto> reverseRowEntries;
}
