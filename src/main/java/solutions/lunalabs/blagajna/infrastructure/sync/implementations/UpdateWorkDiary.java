/*
 * Sends a work diary to the work_diary/update_work_diary path. The WorkDiaryDto is the request
 * itself and WorkDiaryDtoResponse is the declared reply type.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.project.workorder.WorkDiaryDto;
import solutions.lunalabs.hermes.transport.project.WorkDiaryDtoResponse;

public class UpdateWorkDiary extends AbstractSyncer<WorkDiaryDto, WorkDiaryDtoResponse> {

    private final WorkDiaryDto workDiary;

    public UpdateWorkDiary(WorkDiaryDto workDiary) {
        this.workDiary = workDiary;
    }

    @Override
    protected String getUrlExtension() {
        return "work_diary/update_work_diary";
    }

    @Override
    protected WorkDiaryDto getRequestObject() {
        // No wrapper is built: the stored diary is returned directly.
        return workDiary;
    }
}
