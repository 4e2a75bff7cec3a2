/*
 * Builds the path for one provided service from its UUID. The path asks for the simple form, and
 * the reply is typed as ProvidedServiceDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.model.scheduler.ProvidedServiceDto;

public class GetProvidedService extends GetSyncer<ProvidedServiceDto> {

    private final UUID guid;

    public GetProvidedService(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "provided_service/get_simple_provided_service/" + guid;
    }
}
