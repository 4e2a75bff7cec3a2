/*
 * Polls for a smart console scan notification that has not been shown yet and displays it as a
 * fullscreen prompt with a single OK button. Acknowledging the prompt marks the notification read
 * on the server and then checks again for the next one. The runnable from getRunnable moves the
 * check onto the JavaFX application thread. Both the runnable and the fetch handler skip showing
 * anything while the shared static presenter is still open, so a new prompt never replaces an open
 * one. The prompt text is built from the error type, customer, console name and scan time.
 */
package solutions.lunalabs.blagajna.threads.executables;

import javafx.application.Platform;

import lombok.extern.slf4j.Slf4j;
import lombok.val;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetUndisplayedSmartConsoleNotifications;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.MarkSmartConsoleNotificationRead;
import solutions.lunalabs.blagajna.overview.fullscreenprompt.FullscreenPromptPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.enums.QrCodeScanErrorType;
import solutions.lunalabs.hermes.model.smartconsole.SmartConsoleScanUserNotificationDto;
import solutions.lunalabs.hermes.transport.base.administration.settings.smartconsole.SmartConsoleScanUserNotificationDtoRes;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

@Slf4j
public class CheckSmartConsoleNotifications {
    /**
     * Created on the first getRunnable call; each call to initialize replaces it with a fresh
     * lambda.
     */
    private static Runnable runnable;
    /**
     * Presenter of the prompt currently on screen. It is cleared after the notification is marked
     * read, which lets the next check open a new prompt.
     */
    private static FullscreenPromptPresenter currentNotificationPresenter;

    /**
     * Creates the runnable on the first call and returns the same instance afterwards.
     */
    public static Runnable getRunnable() {
        if (runnable == null) {
            initialize();
        }
        return runnable;
    }

    public static void initialize() {
        runnable = () -> {
            log.trace("RUNNABLE Checking for smart console scan notifications");
            // The presenter check and the fetch start on the JavaFX thread, so the runnable can be
            // scheduled from any background thread.
            Platform.runLater(() -> {
                // Don't check if a notification is already being displayed
                if (currentNotificationPresenter != null && currentNotificationPresenter.isOpen()) {
                    return;
                }
                checkAndDisplayNotifications();
            });
        };
    }

    /**
     * Fetches at most one undisplayed notification asynchronously and, if there is one, builds and
     * attaches the prompt inside the completion handler.
     */
    public static void checkAndDisplayNotifications() {
        var getNotifications = new GetUndisplayedSmartConsoleNotifications();
        // The periodic check shows no loading indicator.
        getNotifications.setShowLoader(false);
        getNotifications.asyncWithHandler(event -> {
            val response = (SmartConsoleScanUserNotificationDtoRes) getNotifications.getValue();
            var notification = response.getNotification();
            if (notification == null) {
                return;
            }
            // Another notification is displayed
            if (currentNotificationPresenter != null && currentNotificationPresenter.isOpen()) {
                return;
            }
            currentNotificationPresenter = new FullscreenPromptPresenter();

            String title = Lbl.forKey("smartConsoleScanNotificationTitleUC");
            String content = buildNotificationContent(notification);

            currentNotificationPresenter.setTitle(title);
            currentNotificationPresenter.setContent(content);
            currentNotificationPresenter.setYesButtonText(Lbl.forKey("okUC"));
            currentNotificationPresenter.removeNoButton();

            // Mark as read when user acknowledges
            currentNotificationPresenter.setOkClicked(okEvent -> {
                var markRead = new MarkSmartConsoleNotificationRead(notification.getGuid());
                markRead.asyncWithHandler(finishedEvent -> {
                    log.info("Marked notification {} as read", notification.getGuid());
                    // Clearing the presenter before the recursive check lets that check pass the
                    // open-prompt test. The chain stops when the server returns no notification.
                    currentNotificationPresenter = null;
                    // Check for more notifications
                    checkAndDisplayNotifications();
                });
            });

            currentNotificationPresenter.attachToView();
        });
    }

    /**
     * Builds the message as an optional error line and a blank line, then an optional "customer:
     * name" line, then the console line and a blank line, then an optional scan time line. A
     * missing console name is shown as the unknown label.
     */
    private static String buildNotificationContent(SmartConsoleScanUserNotificationDto notification) {
        val content = new StringBuilder();

        val errorMessage = getErrorMessage(notification.getErrorType());
        if (errorMessage != null) {
            content.append(errorMessage).append("\n\n");
        }

        // Show customer name only if present
        if (notification.getCustomer() != null) {
            content.append(Lbl.forKey("customer")).append(": ");
            content.append(StringUtils.getPersonName(notification.getCustomer()));
            content.append("\n");
        }

        content.append(Lbl.forKey("smartConsole")).append(": ");
        content.append(notification.getConsoleName() != null ? notification.getConsoleName() : Lbl.forKey("unknownUC"));
        content.append("\n\n");

        if (notification.getTime() != null) {
            content.append(Lbl.forKey("timeOfScan")).append(": ");
            content.append(DateTimeUtil.formatTimestamp(notification.getTime()));
            content.append("\n");
        }

        return content.toString();
    }

    /**
     * Only NO_ACTIVE_SUBSCRIPTIONS gets its own message; every other error type gets the generic
     * QR scan error label.
     */
    private static String getErrorMessage(QrCodeScanErrorType errorType) {
        return switch (errorType) {
            case NO_ACTIVE_SUBSCRIPTIONS -> Lbl.forKey("noActiveSubscriptionsMessage");
            default -> Lbl.forKey("errorWhileScanningQrCodeMessage");
        };
    }
}
