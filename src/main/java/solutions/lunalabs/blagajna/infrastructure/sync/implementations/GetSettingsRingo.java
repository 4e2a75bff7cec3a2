/*
 * Supplies a fixed settings path with no parameters, so every instance asks for the same thing.
 * The reply is typed as SettingsDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.base.SettingsDtoResponse;

public class GetSettingsRingo extends GetSyncer<SettingsDtoResponse> {

    @Override
    protected String getUrlExtension() {
        return "settings/get_settings_ringo";
    }
}
