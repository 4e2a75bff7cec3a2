package solutions.lunalabs.hermes.transport.base;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.administration.settings.integration.SettingsRingoDto;
import solutions.lunalabs.hermes.model.base.administration.settings.transport.SettingsTransportDto;
import solutions.lunalabs.hermes.model.base.administration.settings.worktime.SettingsWorkTimeDto;

/**
 * Each update call sets only the settings group it saves; the others stay null.
 */
@Data
public class SettingsDtoRequest {
    private SettingsRingoDto settingsRingo;
    private SettingsTransportDto settingsTransport;
    private SettingsWorkTimeDto settingsWorkTime;
}
