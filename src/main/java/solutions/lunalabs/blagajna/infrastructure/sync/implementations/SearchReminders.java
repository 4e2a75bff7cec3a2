package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.reminder.ReminderSimpleDto;

/**
 * Reminders filtered by the search text (name or content).
 */
public class SearchReminders extends SearchCodeList<ReminderSimpleDto, SearchReminders> {

    public SearchReminders(String searchString, PageInfo pageInfo) {
        super("reminder/search_reminders", searchString, pageInfo);
    }
}
