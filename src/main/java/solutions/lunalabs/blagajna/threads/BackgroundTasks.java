package solutions.lunalabs.blagajna.threads;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.base.reminders.ReminderHandler;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.blagajna.threads.executables.CheckSmartConsoleNotifications;
import solutions.lunalabs.hermes.common.gui.ErrorHandler;
import solutions.lunalabs.hermes.common.gui.structures.autoupdate.AutoUpdatePresenter;
import solutions.lunalabs.hermes.common.gui.util.BaseLog;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;

/**
 * What runs beside the main window once the user is logged in: error reporting, the update check,
 * the smart-console scan notifications and the reminders.
 */
public class BackgroundTasks {

    /** How often the smart-console scan notifications are checked. */
    static final long SMART_CONSOLE_CHECK_SECONDS = 10;
    private static final String APPLICATION_TYPE = "POS";

    private static ScheduledExecutorService scheduler;

    private BackgroundTasks() {
    }

    /**
     * Starts the background tasks; the periodic ones start on the first login of the process, a
     * later login only runs their checks at once.
     */
    public static synchronized void startAfterLogin(StackPane root) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) ->
                ErrorHandler.handle(e instanceof Exception ? (Exception) e : new RuntimeException(e), true, true));
        BaseLog.cleanup();

        checkForUpdate(root);

        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "background-tasks");
                thread.setDaemon(true);
                return thread;
            });
            scheduler.scheduleWithFixedDelay(CheckSmartConsoleNotifications.getRunnable(), 0,
                    SMART_CONSOLE_CHECK_SECONDS, TimeUnit.SECONDS);
        } else {
            scheduler.execute(CheckSmartConsoleNotifications.getRunnable());
        }
        if (new GroupSettingsHelper().allowReminders()) {
            ReminderHandler.getInstance().start();
        }
    }

    /**
     * Shows the update check in the window's lower right corner while it runs.
     */
    private static void checkForUpdate(StackPane root) {
        AutoUpdatePresenter autoUpdate = new AutoUpdatePresenter();
        StackPane.setAlignment(autoUpdate.getContainer(), Pos.BOTTOM_RIGHT);
        autoUpdate.setApplicationType(APPLICATION_TYPE);
        String runningJar = FoldersUtil.getAppRunningJar().getName();
        autoUpdate.setFileToDownload(runningJar.endsWith(".jar") ? runningJar : null);
        autoUpdate.setCheckFinishedListener(autoUpdate::testCloseView);
        autoUpdate.attachToView(root, false);
        autoUpdate.executeCheck();
    }
}
