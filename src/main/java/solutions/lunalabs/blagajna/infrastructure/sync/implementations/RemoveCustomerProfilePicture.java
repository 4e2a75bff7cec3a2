/*
 * Deletes a customer's profile picture through DeleteSyncer and expects a CustomerDtoResponse. The
 * customer guid is a String that is put into the path unchanged.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoResponse;

public class RemoveCustomerProfilePicture extends DeleteSyncer<CustomerDtoResponse> {

    private final String customerGuid;

    public RemoveCustomerProfilePicture(String customerGuid) {
        this.customerGuid = customerGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "customer/remove_customer_profile_picture/" + customerGuid;
    }
}
