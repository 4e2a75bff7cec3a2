package solutions.lunalabs.blagajna.base.urnik.week.editvisit.editplannedteamvisit;

import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.scheduler.ReservationTemplateDto;

/**
 * What a reservation template fills in on a team visit form.
 */
public interface IEditPlannedTeamVisitPresenter {

    ReservationTemplateDto getSelectedTemplate();

    HorizontalTextInput getName();

    /**
     * Moves the finish to the start plus the selected template's duration.
     */
    void updateFinishFromStart();
}
