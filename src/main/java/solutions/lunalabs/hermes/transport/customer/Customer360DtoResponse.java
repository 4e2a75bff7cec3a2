/*
 * Gathers a customer with related data: comments, company connections, bought products, row
 * entries, subscriptions and contracts, memberships and SMS info.
 */
package solutions.lunalabs.hermes.transport.customer;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.customer.CommentDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.MembershipDto;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerCompanyConnectionSimpleDto;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;
import solutions.lunalabs.hermes.model.generic.data.typedcells.RowEntrySimpleDto;
import solutions.lunalabs.hermes.model.mailing.SmsInfoDto;

/**
 * Each 360 call fills only the parts it asks for; the rest stay null.
 */
@Data
public class Customer360DtoResponse {
    private CustomerDto customer;
    private List<CommentDto> comments;
    private List<CustomerCompanyConnectionSimpleDto> companyConnections;
    /**
     * Each ProductBought gives buyTime in epoch millis, not as a date-time type.
     */
    private List<ProductBought> productBoughts;
    private List<RowEntrySimpleDto> reverseRowEntries;
    /**
     * Subscriptions come as simple DTOs, while contracts and memberships come as full DTOs.
     */
    private List<SubscriptionSimpleDto> subscriptions;
    private List<SubscriptionContractDto> subscriptionContracts;
    private List<MembershipDto> memberships;
    private List<SmsInfoDto> smsInfos;
}
