/*
 * Pushes Ringo integration settings to the server, placing the settings given at construction into
 * a freshly built settings request each time getRequestObject is called.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.administration.settings.integration.SettingsRingoDto;
import solutions.lunalabs.hermes.transport.base.SettingsDtoRequest;
import solutions.lunalabs.hermes.transport.base.SettingsDtoResponse;

public class UpdateSettingsRingo extends AbstractSyncer<SettingsDtoRequest, SettingsDtoResponse> {

    private final SettingsRingoDto cachedSettings;

    public UpdateSettingsRingo(SettingsRingoDto cachedSettings) {
        this.cachedSettings = cachedSettings;
    }

    @Override
    protected String getUrlExtension() {
        return "settings/update_settings_ringo";
    }

    @Override
    protected SettingsDtoRequest getRequestObject() {
        // Only the Ringo part of the request is set here; the other settings fields stay as a new
        // request leaves them.
        SettingsDtoRequest req = new SettingsDtoRequest();
        req.setSettingsRingo(cachedSettings);
        return req;
    }
}
