/*
 * Saves transport settings through the settings/update_settings_transport path. The DTO is wrapped
 * in SettingsDtoRequest, the same request type the work time settings syncer uses, and the reply
 * is typed as SettingsDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.administration.settings.transport.SettingsTransportDto;
import solutions.lunalabs.hermes.transport.base.SettingsDtoRequest;
import solutions.lunalabs.hermes.transport.base.SettingsDtoResponse;

public class UpdateSettingsTransport extends AbstractSyncer<SettingsDtoRequest, SettingsDtoResponse> {

    private final SettingsTransportDto settingsTransport;

    public UpdateSettingsTransport(SettingsTransportDto settingsTransport) {
        this.settingsTransport = settingsTransport;
    }

    @Override
    protected String getUrlExtension() {
        return "settings/update_settings_transport";
    }

    @Override
    protected SettingsDtoRequest getRequestObject() {
        // A fresh request is built on each call with only the transport settings set; its other
        // fields are left unset here.
        SettingsDtoRequest req = new SettingsDtoRequest();
        req.setSettingsTransport(settingsTransport);
        return req;
    }
}
