/*
 * Fetches one work diary through GetSyncer and expects a WorkDiaryDtoResponse. The diary's UUID,
 * in its standard text form, ends the URL extension.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.project.WorkDiaryDtoResponse;

public class GetWorkDiary extends GetSyncer<WorkDiaryDtoResponse> {

    private final UUID guid;

    public GetWorkDiary(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "work_diary/get_work_diary/" + guid;
    }
}
