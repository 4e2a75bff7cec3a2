/*
 * Loads one vacation application and lets the user allow or refuse it with a comment. The guid
 * string is fetched through GetVacationApplication, and the handler stores the application in a
 * field and fills the read-only labels. editClicked (allow) and denyClicked (refuse) both go to
 * decide(). decide() packs the stored application, a "yes" or "no" flag and the comment into a
 * VacationApplicationResultDto and sends it through DecideVacationApplication. A decision made
 * before the fetch has filled the field does nothing.
 */
package solutions.lunalabs.blagajna.base.employees.workleaves.decidevacationapplication;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DecideVacationApplication;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetVacationApplication;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.employee.VacationApplicationDto;
import solutions.lunalabs.hermes.model.employee.VacationApplicationResultDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows a vacation application and lets the user allow or refuse it, with a comment. The dialog
 * closes once the decision is stored.
 */
public class DecideVacationApplicationPresenter extends CloseablePresenter {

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
    private HorizontalTextInput comment;

    /**
     * Set only in the fetch handler, so it is null until then; decide() checks for that null.
     */
    private VacationApplicationDto vacationApplication;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Focus starts on the comment, the only input the user types into.
        setFocus(comment);
    }

    public void setVacationApplication(String guid) {
        // UUID.fromString throws IllegalArgumentException if the guid string is not a valid UUID,
        // so nothing is fetched then.
        GetVacationApplication get = new GetVacationApplication(UUID.fromString(guid));
        get.asyncWithHandler(event -> {
            vacationApplication = get.getValue().getVacationApplication();
            employee.setText(StringUtils.getPersonName(vacationApplication.getCreatedBy()));
            requested.setText(DateTimeUtil.formatTimestamp(vacationApplication.getRequested()));
            start.setText(DateTimeUtil.formatDate(vacationApplication.getStart()));
            finish.setText(DateTimeUtil.formatDate(vacationApplication.getFinish()));
            reason.setText(vacationApplication.getReason());
        });
    }

    /**
     * Allows the application.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        decide(true);
    }

    /**
     * Refuses the application; it takes the same path as editClicked, with false.
     */
    public void denyClicked(ActionEvent actionEvent) {
        decide(false);
    }

    private void decide(boolean allowed) {
        // Guards a click made before the application has been fetched; without it the result would
        // carry a null application.
        if (vacationApplication == null) {
            return;
        }
        VacationApplicationResultDto result = new VacationApplicationResultDto();
        result.setVacationApplication(vacationApplication);
        // The decision is stored as the string "yes" or "no". VacationApplicationOverviewPresenter
        // passes these strings to Lbl.forKey to show the decision, so changing them changes what
        // that view shows.
        result.setAllowedLeave(allowed ? "yes" : "no");
        result.setComment(comment.getText());
        // The snackbar and closeView run only inside the handler, so the dialog stays open with
        // its inputs until the save reaches it.
        new DecideVacationApplication(result).asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
        });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("vacationApplicationUC");
    }
}
