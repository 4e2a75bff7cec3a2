/*
 * Searches login audit entries by text at hermes_audit/search_logins.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.base.audit.LoginsDtoRequest;
import solutions.lunalabs.hermes.transport.base.audit.LoginsDtoResponse;

public class SearchLogins extends AbstractSyncer<LoginsDtoRequest, LoginsDtoResponse> {

    private final String searchString;

    public SearchLogins(String searchString) {
        this.searchString = searchString;
    }

    @Override
    protected String getUrlExtension() {
        return "hermes_audit/search_logins";
    }

    @Override
    protected LoginsDtoRequest getRequestObject() {
        // Only the search text is set, with no page. A new request is built on every call, and a
        // null text is set as null.
        LoginsDtoRequest req = new LoginsDtoRequest();
        req.setSearchString(searchString);
        return req;
    }
}
