/*
 * Fetches one membership, with its GUID string appended unchanged as the last segment of the path.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.model.customer.MembershipDto;

public class GetMembership extends GetSyncer<MembershipDto> {

    private final String guid;

    public GetMembership(String guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "customer/get_membership/" + guid;
    }
}
