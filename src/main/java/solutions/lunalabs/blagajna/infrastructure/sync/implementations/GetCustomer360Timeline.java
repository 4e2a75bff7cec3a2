/*
 * Builds a CustomerDtoRequest for the fixed timeline path from four values captured at
 * construction: the customer UUID, a reference date, the direction flag and the paging info. The
 * customer is identified in the body, not in the path.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoRequest;
import solutions.lunalabs.hermes.transport.customer.TimelineEventDtoResponse;

/**
 * One page of the customer's timeline events after (future) or before the given date.
 */
public class GetCustomer360Timeline extends AbstractSyncer<CustomerDtoRequest, TimelineEventDtoResponse> {

    private final UUID customerGuid;
    /**
     * A boxed Long, so a null date is passed on as null.
     */
    private final Long date;
    /**
     * A primitive boolean, so the direction is always sent as true or false, never null.
     */
    private final boolean future;
    private final PageInfo pageInfo;

    public GetCustomer360Timeline(UUID customerGuid, Long date, boolean future, PageInfo pageInfo) {
        this.customerGuid = customerGuid;
        this.date = date;
        this.future = future;
        this.pageInfo = pageInfo;
    }

    @Override
    protected String getUrlExtension() {
        return "customer/get_customer_360_timeline";
    }

    @Override
    protected CustomerDtoRequest getRequestObject() {
        // A new request is made on each call; the customer UUID goes into the customerId field.
        CustomerDtoRequest req = new CustomerDtoRequest();
        req.setCustomerId(customerGuid);
        req.setTimelineDate(date);
        req.setFuture(future);
        // The caller's PageInfo is set by reference and not changed here.
        req.setPageInfo(pageInfo);
        return req;
    }
}
