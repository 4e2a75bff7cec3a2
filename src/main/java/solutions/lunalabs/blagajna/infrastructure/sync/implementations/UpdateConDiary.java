/*
 * Posts a ConDiaryDto, unwrapped, to "con_diary/update_con_diary", with the reply typed as
 * ConDiaryDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.project.constructionsite.ConDiaryDto;
import solutions.lunalabs.hermes.transport.project.ConDiaryDtoResponse;

public class UpdateConDiary extends AbstractSyncer<ConDiaryDto, ConDiaryDtoResponse> {

    private final ConDiaryDto conDiary;

    public UpdateConDiary(ConDiaryDto conDiary) {
        this.conDiary = conDiary;
    }

    @Override
    protected String getUrlExtension() {
        return "con_diary/update_con_diary";
    }

    /**
     * The constructor's object is returned directly, so its state at the moment of this call is
     * what gets sent.
     */
    @Override
    protected ConDiaryDto getRequestObject() {
        return conDiary;
    }
}
