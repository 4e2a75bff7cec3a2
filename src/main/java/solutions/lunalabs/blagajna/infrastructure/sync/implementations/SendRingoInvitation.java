/*
 * Asks the server to send a Ringo invitation to one customer, building the request body from the
 * customer guid and a recreate-card flag kept from construction.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoRequest;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoResponse;

public class SendRingoInvitation extends AbstractSyncer<CustomerDtoRequest, CustomerDtoResponse> {

    private final UUID customerGuid;
    private final boolean forceRecreateCard;

    public SendRingoInvitation(UUID customerGuid) {
        // The single-argument form defaults forceRecreateCard to false.
        this(customerGuid, false);
    }

    public SendRingoInvitation(UUID customerGuid, boolean forceRecreateCard) {
        this.customerGuid = customerGuid;
        this.forceRecreateCard = forceRecreateCard;
    }

    @Override
    protected String getUrlExtension() {
        return "ringo_member/send_customer_ringo_invitation";
    }

    @Override
    protected CustomerDtoRequest getRequestObject() {
        // A new request is built on each call, so no request object is shared between calls to
        // getRequestObject.
        CustomerDtoRequest req = new CustomerDtoRequest();
        req.setCustomerId(customerGuid);
        req.setForceRecreateCard(forceRecreateCard);
        return req;
    }
}
