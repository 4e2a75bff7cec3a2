/*
 * Sends a provided service to the provided_service/update path. The DTO is both the request type
 * and the declared reply type.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.scheduler.ProvidedServiceDto;

public class UpdateProvidedService extends AbstractSyncer<ProvidedServiceDto, ProvidedServiceDto> {

    private final ProvidedServiceDto providedService;

    public UpdateProvidedService(ProvidedServiceDto providedService) {
        this.providedService = providedService;
    }

    @Override
    protected String getUrlExtension() {
        return "provided_service/update";
    }

    @Override
    protected ProvidedServiceDto getRequestObject() {
        // No wrapper is built: the object given to the constructor is returned as it is.
        return providedService;
    }
}
