/*
 * A full customer record: names, gender, birth day, mail and other personal fields, an address,
 * notification flags, GDPR and SEPA data, the current card, bank account, image, and lists of
 * statuses, comments, subscriptions, contracts, memberships, custom field values and native row
 * entries.
 */
package solutions.lunalabs.hermes.model.customer;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.Gender;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.base.storage.StoredFileDto;
import solutions.lunalabs.hermes.model.common.AddressDto;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;
import solutions.lunalabs.hermes.model.employee.BankAccountDto;
import solutions.lunalabs.hermes.model.generic.data.NativeRowEntryDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class CustomerDto extends BaseDtoModel {
    private Long sequenceNo;
    private String firstName;
    private String lastName;
    private String davcna;
    /**
     * Boxed Boolean, so active may be null as well as true or false.
     */
    private Boolean active;
    private Gender gender;
    private LocalDate birthDay;
    private String telefon;
    private String mail;
    private AddressDto address;
    private String kontakt1;
    private String kontakt2;
    private String f4gCode;
    /**
     * Boxed Booleans, so each notification choice may also be null.
     */
    private Boolean notificationEmail;
    private Boolean notificationSms;
    /**
     * gdprAccepted and connectedToHepalAt are Long values, while birthDay and the SEPA signature
     * date are LocalDate.
     */
    private Long gdprAccepted;
    private Long connectedToHepalAt;
    private String hepalName;
    private String hepalLastname;
    private String sepaStatementIdentification;
    private LocalDate sepaStatementSignatureDate;
    private ActiveCardDto currentCard;
    private BankAccountDto bankAccount;
    private StoredFileDto image;
    private List<CustomerStatusDto> statuses;
    private List<CommentDto> comments;
    /**
     * Both subscriptions and subscriptionContracts are kept; RfidLogDto also carries
     * SubscriptionSimpleDto lists.
     */
    private List<SubscriptionSimpleDto> subscriptions;
    private List<SubscriptionContractDto> subscriptionContracts;
    private List<MembershipDto> memberships;
    private List<ObjectCustomFieldDto> objectCustomFields;
    private List<NativeRowEntryDto> nativeRowEntries;
}
