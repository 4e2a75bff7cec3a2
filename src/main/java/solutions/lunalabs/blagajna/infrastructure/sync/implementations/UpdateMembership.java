/*
 * Posts a MembershipDto as the body to a path ending in the customer guid, with request and reply
 * both typed as MembershipDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.customer.MembershipDto;

public class UpdateMembership extends AbstractSyncer<MembershipDto, MembershipDto> {

    private final MembershipDto membership;
    private final String customerGuid;

    public UpdateMembership(MembershipDto membership, String customerGuid) {
        this.membership = membership;
        this.customerGuid = customerGuid;
    }

    @Override
    protected String getUrlExtension() {
        // The guid is a String appended exactly as given; nothing here parses or encodes it,
        // unlike the UUID that UpdateActiveCard takes.
        return "customer/update_membership/" + customerGuid;
    }

    @Override
    protected MembershipDto getRequestObject() {
        return membership;
    }
}
