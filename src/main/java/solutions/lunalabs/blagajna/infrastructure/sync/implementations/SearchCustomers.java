package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;

/**
 * Customers filtered by the search text and, when asked, only the active ones. Filters other than the text go in the query string.
 */
public class SearchCustomers extends SearchCodeList<CustomerSimpleDto, SearchCustomers> {

    public SearchCustomers(String searchString, PageInfo pageInfo) {
        super("customer/search_customers", searchString, pageInfo);
    }
}
