package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.project.ConDiaryDtoResponse;

/**
 * Fetches one con diary by UUID, with the UUID's hyphenated toString form appended as the last
 * path segment.
 */
public class GetConDiary extends GetSyncer<ConDiaryDtoResponse> {

    private final UUID guid;

    public GetConDiary(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "con_diary/get_con_diary/" + guid;
    }
}
