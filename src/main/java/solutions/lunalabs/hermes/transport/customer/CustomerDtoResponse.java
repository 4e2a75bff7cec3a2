package solutions.lunalabs.hermes.transport.customer;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.base.storage.StoredFileDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.MembershipDto;
import solutions.lunalabs.hermes.model.customer.RingoMemberStatusDto;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;

/**
 * DTO type Customer for response
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
public class CustomerDtoResponse {

    /**
     * Dto
     */
    private CustomerDto customer;

    /**
     * List of simple subscription dtos
     */
    private List<SubscriptionSimpleDto> subscriptions;

    /**
     * List of subscription contracts dtos
     */
    private List<SubscriptionContractDto> subscriptionContracts;

    /**
     * List of related memberships
     */
    private List<MembershipDto> memberships;

    /**
     * List of simple dto
     */
    private List<CustomerSimpleDto> customers;

    /**
     * PageInfo
     */
    private PageInfo pageInfo;

    /**
     * GDPR pdf
     */
    private StoredFileDto gdprPdf;

    /**
     * Ringo membership status
     */
    private RingoMemberStatusDto ringoMemberStatus;
}
