/*
 * Builds the path for one SMS record from its UUID, with the reply typed as SmsInfoDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.model.mailing.SmsInfoDto;

public class GetSms extends GetSyncer<SmsInfoDto> {

    private final UUID guid;

    public GetSms(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // A null guid yields the segment "null".
        return "sms/get/" + guid;
    }
}
