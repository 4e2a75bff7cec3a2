/*
 * Sends a user reminder to the reminder/update_user_reminder path, using the DTO unwrapped as the
 * request and the same type for the reply.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.reminder.UserReminderDto;

public class UpdateUserReminder extends AbstractSyncer<UserReminderDto, UserReminderDto> {

    private final UserReminderDto userReminder;

    public UpdateUserReminder(UserReminderDto userReminder) {
        this.userReminder = userReminder;
    }

    @Override
    protected String getUrlExtension() {
        return "reminder/update_user_reminder";
    }

    @Override
    protected UserReminderDto getRequestObject() {
        // Returns the object passed to the constructor, as it is.
        return userReminder;
    }
}
