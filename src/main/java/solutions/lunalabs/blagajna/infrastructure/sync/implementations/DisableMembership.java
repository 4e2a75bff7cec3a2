/*
 * Ends a membership, sending it both by GUID in the URL and as the whole request body, and expects
 * a MembershipDto back.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.customer.MembershipDto;

/**
 * Ends the membership now.
 */
public class DisableMembership extends AbstractSyncer<MembershipDto, MembershipDto> {

    private final MembershipDto membership;

    public DisableMembership(MembershipDto membership) {
        this.membership = membership;
    }

    @Override
    protected String getUrlExtension() {
        // getGuid is called on the field, so membership must not be null when the URL is built.
        return "customer/disable_membership/" + membership.getGuid();
    }

    @Override
    protected MembershipDto getRequestObject() {
        return membership;
    }
}
