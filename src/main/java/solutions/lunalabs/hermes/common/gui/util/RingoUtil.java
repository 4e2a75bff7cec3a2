package solutions.lunalabs.hermes.common.gui.util;

import solutions.lunalabs.hermes.common.gui.session.ModuleSettingsSession;
import solutions.lunalabs.hermes.model.base.administration.settings.integration.SettingsRingoDto;
import solutions.lunalabs.hermes.utils.StringUtils;

public class RingoUtil {

    /**
     * True when the Ringo integration is set up: the settings hold both its API client and key.
     */
    public static boolean isRingoEnabled() {
        SettingsRingoDto settings = ModuleSettingsSession.getInstance().getSettingsRingoDto();
        return settings != null && StringUtils.notEmpty(settings.getApiClient()) && StringUtils.notEmpty(settings.getApiKey());
    }
}
