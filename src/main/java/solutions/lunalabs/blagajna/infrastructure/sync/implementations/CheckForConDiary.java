/*
 * Asks whether a construction diary exists for a construction site on a given day, with both
 * values in the URL.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.time.LocalDate;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.project.ConDiaryDtoResponse;

public class CheckForConDiary extends GetSyncer<ConDiaryDtoResponse> {

    private final String constructionSiteGuid;
    private final LocalDate date;

    public CheckForConDiary(String constructionSiteGuid, LocalDate date) {
        this.constructionSiteGuid = constructionSiteGuid;
        this.date = date;
    }

    @Override
    protected String getUrlExtension() {
        // The date is written by LocalDate.toString in ISO form, e.g. 2024-03-01.
        return "con_diary/check_for_con_diary/" + constructionSiteGuid + "/" + date;
    }
}
