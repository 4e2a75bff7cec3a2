/*
 * Asks the server for "settings/get_settings" through its GetSyncer base and, when the
 * SettingsDtoResponse arrives, spreads its parts over the module, device and user session
 * singletons, which other code reads later.
 */
package solutions.lunalabs.hermes.common.gui.infrastructure.sync.implementation;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.common.gui.session.DeviceSession;
import solutions.lunalabs.hermes.common.gui.session.ModuleSettingsSession;
import solutions.lunalabs.hermes.common.gui.session.UserSessionV2;
import solutions.lunalabs.hermes.transport.base.SettingsDtoResponse;

/**
 * Loads the settings and puts them into the module, device and user sessions.
 */
public class SyncModuleSettings extends GetSyncer<SettingsDtoResponse> {

    @Override
    protected String getUrlExtension() {
        return "settings/get_settings";
    }

    @Override
    protected void afterResponseReceived(SettingsDtoResponse res) {
        ModuleSettingsSession.getInstance().setup(res);
        DeviceSession.getInstance().setInstanceSettings(res.getInstanceSettings());
        DeviceSession.getInstance().setDocumentClauses(res.getDocumentClauses());
        UserSessionV2.getInstance().setUser(res.getUser());
        UserSessionV2.getInstance().setEmployee(res.getEmployee());
        // Group settings are replaced only when the response has them, so a null list keeps the
        // earlier array, which starts empty.
        if (res.getGroupSettings() != null) {
            // The zero-length array only gives the type, and toArray returns an array sized to the
            // list.
            UserSessionV2.getInstance().setGroupSettings(res.getGroupSettings().toArray(new String[0]));
        }
    }
}
