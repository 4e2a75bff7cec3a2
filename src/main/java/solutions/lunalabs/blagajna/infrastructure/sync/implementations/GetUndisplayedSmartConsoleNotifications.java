/*
 * Supplies a fixed path with no parameters for the next undisplayed smart console notification, so
 * each instance asks for the same path. The reply is typed as
 * SmartConsoleScanUserNotificationDtoRes.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.base.administration.settings.smartconsole.SmartConsoleScanUserNotificationDtoRes;

public class GetUndisplayedSmartConsoleNotifications extends GetSyncer<SmartConsoleScanUserNotificationDtoRes> {

    @Override
    protected String getUrlExtension() {
        return "smart_console_scan_notification/get_next_undisplayed_smart_console_notification";
    }
}
