package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import lombok.Getter;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.model.pos.PosSessionDto;

/**
 * Reloads the logged-in user's open POS session (its cash and non-cash sums) after payments
 * changed; the latest one is kept in {@link #getCurrent()}.
 */
public class SyncMyPosSession extends GetSyncer<PosSessionDto> {

    @Getter
    private static volatile PosSessionDto current;

    @Override
    protected String getUrlExtension() {
        return "instance/get_my_pos_session";
    }

    @Override
    protected void afterResponseReceived(PosSessionDto session) {
        current = session;
    }
}
