package solutions.lunalabs.blagajna.base.urnik.events;

import java.util.UUID;

import javafx.fxml.FXML;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.base.urnik.week.plannedteamvisitoverview.PlannedTeamVisitOverviewPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;

/**
 * The page of one event (team visit): its overview, where attendees are managed and the event is
 * finished. Closing the overview closes the page.
 */
public class EventsPresenter extends LPresenter {

    @FXML
    private StackPane content;

    public void setGuid(UUID guid) {
        PlannedTeamVisitOverviewPresenter overview = new PlannedTeamVisitOverviewPresenter();
        overview.setPlannedTeamVisit(guid);
        overview.setAfterCloseListener(event -> closeView());
        overview.attachToView(content);
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("eventsUC");
    }
}
