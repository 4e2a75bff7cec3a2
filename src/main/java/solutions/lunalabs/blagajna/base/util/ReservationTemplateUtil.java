package solutions.lunalabs.blagajna.base.util;

import solutions.lunalabs.blagajna.base.urnik.week.editvisit.editplannedteamvisit.IEditPlannedTeamVisitPresenter;
import solutions.lunalabs.hermes.model.scheduler.ReservationTemplateDto;

public class ReservationTemplateUtil {

    /**
     * Fills the visit form from the template the presenter has selected: the template's name, and
     * the finish moved to start plus the template's duration. Nothing happens without a template.
     */
    public static void loadTemplateData(IEditPlannedTeamVisitPresenter presenter) {
        ReservationTemplateDto template = presenter.getSelectedTemplate();
        if (template == null) {
            return;
        }
        if (template.getName() != null) {
            presenter.getName().setText(template.getName());
        }
        presenter.updateFinishFromStart();
    }
}
