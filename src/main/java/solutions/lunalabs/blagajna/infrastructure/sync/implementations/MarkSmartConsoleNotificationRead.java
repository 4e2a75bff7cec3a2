/*
 * Marks one smart console scan notification as read, naming it by the UUID at the end of the path.
 * There is no getRequestObject override, so the Object request type carries nothing from this
 * class, and the reply is typed as SmartConsoleScanUserNotificationDtoRes.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.base.administration.settings.smartconsole.SmartConsoleScanUserNotificationDtoRes;

public class MarkSmartConsoleNotificationRead extends AbstractSyncer<Object, SmartConsoleScanUserNotificationDtoRes> {

    private final UUID notificationGuid;

    public MarkSmartConsoleNotificationRead(UUID notificationGuid) {
        this.notificationGuid = notificationGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "smart_console_scan_notification/mark_smart_console_notification_read/" + notificationGuid;
    }
}
