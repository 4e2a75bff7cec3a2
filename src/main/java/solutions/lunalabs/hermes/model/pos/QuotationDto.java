/*
 * A quotation identified by guid and number, with its customer, company, invoice comment and item
 * lines, reusing TransactionItemDto for those lines.
 */
package solutions.lunalabs.hermes.model.pos;

import java.util.List;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;

@Data
public class QuotationDto {
    private UUID guid;
    private String number;
    private CustomerDto customer;
    private CompanySimpleDto company;
    private String invoiceComment;
    private List<TransactionItemDto> transactionItems;
}
