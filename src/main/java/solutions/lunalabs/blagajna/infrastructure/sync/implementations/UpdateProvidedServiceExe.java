/*
 * Sends one provided service execution to the provided_service_execution/update path, passing the
 * DTO unwrapped as the request and expecting the same DTO type back.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.scheduler.ProvidedServiceExeDto;

public class UpdateProvidedServiceExe extends AbstractSyncer<ProvidedServiceExeDto, ProvidedServiceExeDto> {

    /**
     * Set once in the constructor, and every request this instance builds carries it.
     */
    private final ProvidedServiceExeDto execution;

    public UpdateProvidedServiceExe(ProvidedServiceExeDto execution) {
        this.execution = execution;
    }

    @Override
    protected String getUrlExtension() {
        return "provided_service_execution/update";
    }

    @Override
    protected ProvidedServiceExeDto getRequestObject() {
        return execution;
    }
}
