/*
 * Builds the path for one provided service execution record from its UUID, with the reply typed as
 * ProvidedServiceExeDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.model.scheduler.ProvidedServiceExeDto;

public class GetProvidedServiceExe extends GetSyncer<ProvidedServiceExeDto> {

    private final UUID guid;

    public GetProvidedServiceExe(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // A null guid yields the segment "null".
        return "provided_service_execution/get/" + guid;
    }
}
