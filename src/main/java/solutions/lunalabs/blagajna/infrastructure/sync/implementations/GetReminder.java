/*
 * Builds the path for one reminder from a string guid, with the reply typed as
 * ReminderDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.reminder.ReminderDtoResponse;

public class GetReminder extends GetSyncer<ReminderDtoResponse> {

    private final String guid;

    public GetReminder(String guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // The string is appended as given, with no format check.
        return "reminder/get_reminder/" + guid;
    }
}
