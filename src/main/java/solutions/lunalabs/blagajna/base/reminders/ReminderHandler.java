package solutions.lunalabs.blagajna.base.reminders;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.reminders.reminders.remindermessage.ReminderMessagePresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetUnhandledReminders;
import solutions.lunalabs.hermes.model.reminder.ReminderDto;
import solutions.lunalabs.hermes.transport.reminder.ReminderDtoResponse;

/**
 * Pops up the logged-in user's reminders when they fall due. Once started it asks the server every
 * minute for the reminders the user has not handled and keeps one timer per reminder; a reminder
 * pops up once, and again only when the user asked to be reminded later. Handling it stops its
 * timer.
 */
@Slf4j
public class ReminderHandler {

    private static final long CHECK_PERIOD_MINUTES = 1;
    private static final ReminderHandler instance = new ReminderHandler();

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "reminders");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<UUID, ScheduledFuture<?>> threads = new ConcurrentHashMap<>();
    private ScheduledFuture<?> check;

    private ReminderHandler() {
    }

    public static ReminderHandler getInstance() {
        return instance;
    }

    /**
     * Starts the periodic check; a later call (a new login) only checks at once.
     */
    public synchronized void start() {
        if (check == null) {
            check = scheduler.scheduleAtFixedRate(this::checkReminders, 0, CHECK_PERIOD_MINUTES, TimeUnit.MINUTES);
        } else {
            scheduler.execute(this::checkReminders);
        }
    }

    private void checkReminders() {
        try {
            ReminderDtoResponse response = new GetUnhandledReminders().sync();
            if (response == null || response.getReminders() == null) {
                return;
            }
            for (ReminderDto reminder : response.getReminders()) {
                if (reminder.getGuid() != null && !threads.containsKey(reminder.getGuid())) {
                    schedule(reminder);
                }
            }
        } catch (Exception e) {
            log.warn("Checking reminders failed: {}", e.getLocalizedMessage());
        }
    }

    /**
     * Cancels the reminder's timer (e.g. once it is handled); a popup already shown stays. The
     * reminder stays known, so a check still under way does not schedule it again.
     */
    public void stopThreadForReminder(UUID guid) {
        ScheduledFuture<?> thread = threads.get(guid);
        if (thread != null) {
            thread.cancel(false);
        }
    }

    /**
     * Shows the reminder again the given number of minutes from now; its start time becomes that
     * moment.
     */
    public void createRemindMeLater(ReminderDto reminder, int minutes) {
        stopThreadForReminder(reminder.getGuid());
        reminder.setStartTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes));
        schedule(reminder);
    }

    private void schedule(ReminderDto reminder) {
        long start = reminder.getStartTime() != null ? reminder.getStartTime() : System.currentTimeMillis();
        long delay = Math.max(0, start - System.currentTimeMillis());
        threads.put(reminder.getGuid(), scheduler.schedule(() -> Platform.runLater(() -> show(reminder)), delay, TimeUnit.MILLISECONDS));
    }

    private void show(ReminderDto reminder) {
        ReminderMessagePresenter presenter = new ReminderMessagePresenter();
        presenter.setReminder(reminder);
        presenter.attachToView();
    }
}
