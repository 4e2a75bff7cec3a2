package solutions.lunalabs.hermes.transport.base.administration.settings.smartconsole;

import lombok.Data;

import solutions.lunalabs.hermes.model.smartconsole.SmartConsoleScanUserNotificationDto;

/**
 * The notification is null when there is nothing left to display.
 */
@Data
public class SmartConsoleScanUserNotificationDtoRes {
    private SmartConsoleScanUserNotificationDto notification;
}
