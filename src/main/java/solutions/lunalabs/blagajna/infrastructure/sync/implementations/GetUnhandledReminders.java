package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.reminder.ReminderDtoResponse;

/**
 * The reminders the logged-in user has not handled yet, in getReminders().
 */
public class GetUnhandledReminders extends GetSyncer<ReminderDtoResponse> {

    @Override
    protected String getUrlExtension() {
        return "reminder/get_unhandled_reminders";
    }
}
