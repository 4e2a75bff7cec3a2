/*
 * Hosts one planned visit's overview inside this page's content pane and closes the page when that
 * overview closes.
 */
package solutions.lunalabs.blagajna.base.urnik.appointments.appointmentsoverview;

import java.util.UUID;

import javafx.fxml.FXML;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.base.urnik.week.plannedvisitoverview.PlannedVisitOverviewPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;

/**
 * The page of one appointment (a planned personal visit). Closing its overview closes the page.
 */
public class AppointmentsOverviewPresenter extends LPresenter {

    @FXML
    private StackPane content;

    /**
     * Each call builds a new overview for the given guid and attaches it to the content pane; the
     * overview's after-close listener closes this whole page.
     */
    public void setGuid(UUID guid) {
        PlannedVisitOverviewPresenter overview = new PlannedVisitOverviewPresenter();
        overview.setPlannedVisit(guid);
        overview.setAfterCloseListener(event -> closeView());
        overview.attachToView(content);
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("appointmentsUC");
    }
}
