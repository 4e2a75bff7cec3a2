/*
 * Saves work time settings through the settings/update_settings_work_time path, wrapping the DTO
 * in a SettingsDtoRequest and typing the reply as SettingsDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.administration.settings.worktime.SettingsWorkTimeDto;
import solutions.lunalabs.hermes.transport.base.SettingsDtoRequest;
import solutions.lunalabs.hermes.transport.base.SettingsDtoResponse;

public class UpdateSettingsWorkTime extends AbstractSyncer<SettingsDtoRequest, SettingsDtoResponse> {

    private final SettingsWorkTimeDto settingsWorkTime;

    public UpdateSettingsWorkTime(SettingsWorkTimeDto settingsWorkTime) {
        this.settingsWorkTime = settingsWorkTime;
    }

    @Override
    protected String getUrlExtension() {
        return "settings/update_settings_work_time";
    }

    @Override
    protected SettingsDtoRequest getRequestObject() {
        // Only the work time settings are set on the new request and its other fields are not
        // touched, so each kind of settings goes in its own call.
        SettingsDtoRequest req = new SettingsDtoRequest();
        req.setSettingsWorkTime(settingsWorkTime);
        return req;
    }
}
