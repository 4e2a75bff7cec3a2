/*
 * Sends the CustomerDto itself as the request body to "customer/update_customer", with the reply
 * typed as CustomerDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoResponse;

/**
 * Saves a new or edited customer.
 */
public class UpdateCustomer extends AbstractSyncer<CustomerDto, CustomerDtoResponse> {

    private final CustomerDto customer;

    public UpdateCustomer(CustomerDto customer) {
        this.customer = customer;
    }

    @Override
    protected String getUrlExtension() {
        return "customer/update_customer";
    }

    /**
     * No wrapper is built, so whatever state the caller's object has when this runs is what goes
     * out.
     */
    @Override
    protected CustomerDto getRequestObject() {
        return customer;
    }
}
