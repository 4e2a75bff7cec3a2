/*
 * Read-only view of one planned visit: setPlannedVisit fetches it asynchronously by guid, and the
 * handler takes the inner planned visit from the result and fills the name, formatted start and
 * finish, comment and the two yes/no labels.
 */
package solutions.lunalabs.blagajna.base.urnik.week.plannedvisitoverview;

import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlannedVisit;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.scheduler.simpledto.PlannedVisitSimpleDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * One planned (personal) visit: its time, note and whether the customer came.
 */
public class PlannedVisitOverviewPresenter extends CloseablePresenter {

    @FXML
    private LabelDisplay name;
    @FXML
    private LabelDisplay start;
    @FXML
    private LabelDisplay finish;
    @FXML
    private LabelDisplay comment;
    @FXML
    private LabelDisplay attended;
    @FXML
    private LabelDisplay missingUnjustified;

    public void setPlannedVisit(UUID guid) {
        GetPlannedVisit get = new GetPlannedVisit(guid);
        get.asyncWithHandler(event -> {
            // The fetched value wraps the visit, so the labels read from getPlannedVisit; they
            // keep their old text until the handler runs.
            PlannedVisitSimpleDto d = get.getValue().getPlannedVisit();
            name.setText(d.getName());
            start.setText(DateTimeUtil.formatTimestamp(d.getStart()));
            finish.setText(DateTimeUtil.formatTimestamp(d.getFinish()));
            comment.setText(d.getComment());
            // Attended and missed-unjustified each pass through isTrue and the boolean overload of
            // forKey to get their text.
            attended.setText(Lbl.forKey(BooleanUtils.isTrue(d.getAttended())));
            missingUnjustified.setText(Lbl.forKey(BooleanUtils.isTrue(d.getMissingUnjustified())));
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("plannedVisitUC");
    }
}
