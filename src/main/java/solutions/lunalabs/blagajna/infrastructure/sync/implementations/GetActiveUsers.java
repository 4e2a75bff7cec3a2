/*
 * Fetches the active users from a fixed path with no parameters; only the path is overridden.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.base.UserDtoResponse;

public class GetActiveUsers extends GetSyncer<UserDtoResponse> {

    @Override
    protected String getUrlExtension() {
        return "user/get_active_users";
    }
}
