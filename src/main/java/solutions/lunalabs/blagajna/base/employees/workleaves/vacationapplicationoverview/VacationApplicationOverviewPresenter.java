/*
 * Shows one vacation application, read only, and its decision once there is one. A single
 * GetVacationApplication fetch is made by guid. Its handler fills the application labels from
 * getVacationApplication() and the decision labels from getApplicationResult(). No state is kept
 * beyond the labels themselves.
 */
package solutions.lunalabs.blagajna.base.employees.workleaves.vacationapplicationoverview;

import java.util.UUID;

import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetVacationApplication;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.employee.VacationApplicationDto;
import solutions.lunalabs.hermes.model.employee.VacationApplicationResultDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows a vacation application and, once decided, the decision.
 */
public class VacationApplicationOverviewPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private LabelDisplay employee;
    @FXML
    private LabelDisplay requested;
    @FXML
    private LabelDisplay start;
    @FXML
    private LabelDisplay finish;
    @FXML
    private LabelDisplay reason;
    @FXML
    private LabelDisplay decision;
    @FXML
    private LabelDisplay decidedBy;
    @FXML
    private LabelDisplay decidedTime;
    @FXML
    private LabelDisplay comment;

    /**
     * UUID.fromString throws IllegalArgumentException for a string that is not a valid UUID.
     */
    public void setVacationApplication(String guid) {
        GetVacationApplication get = new GetVacationApplication(UUID.fromString(guid));
        get.asyncWithHandler(event -> {
            VacationApplicationDto application = get.getValue().getVacationApplication();
            employee.setText(StringUtils.getPersonName(application.getCreatedBy()));
            requested.setText(DateTimeUtil.formatTimestamp(application.getRequested()));
            start.setText(DateTimeUtil.formatDate(application.getStart()));
            finish.setText(DateTimeUtil.formatDate(application.getFinish()));
            reason.setText(application.getReason());
            // The result is null while the application is undecided; the decision labels are then
            // left as they are.
            VacationApplicationResultDto result = get.getValue().getApplicationResult();
            if (result != null) {
                // The stored flag is used as a label key, so the "yes" or "no" written by
                // DecideVacationApplicationPresenter shows as the text of that key. A missing
                // flag, decider or time shows as an empty string.
                decision.setText(result.getAllowedLeave() != null ? Lbl.forKey(result.getAllowedLeave()) : "");
                decidedBy.setText(result.getDecidedBy() != null ? StringUtils.getPersonName(result.getDecidedBy()) : "");
                decidedTime.setText(result.getDecidedTime() != null ? DateTimeUtil.formatTimestamp(result.getDecidedTime()) : "");
                // The comment is set as it comes, with no null check, unlike the three fields
                // above.
                comment.setText(result.getComment());
            }
        });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        // Uses the same title key as the dialog that decides the application.
        return Lbl.forKey("vacationApplicationUC");
    }
}
