/*
 * A popup that asks when a payment was made. Both inputs start at the current moment. On confirm,
 * the chosen date and time are combined into one millisecond timestamp. That value is passed to
 * the select listener, if one is set, and the dialog then closes.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.view.paidtimedialog;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeInput;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

public class PaidTimeDialogPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;

    @FXML
    private HorizontalDateInput dateInput;

    @FXML
    private HorizontalTimeInput timeInput;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Prefilling both inputs means that confirming without any edits reports roughly the time
        // the dialog was opened.
        dateInput.setValue(System.currentTimeMillis());
        timeInput.setValue(System.currentTimeMillis());
        setFocus(dateInput.getDatePicker());
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (validateFields(this)) {
            // Even after validateFields passes, a cleared input is rejected here. The user sees a
            // red snackbar and the dialog stays open.
            if (dateInput.getValue() == null || timeInput.getValue() == null) {
                Components.showSnackbarRed(Lbl.forKey("infoEnterAllRequiredData"));
                return;
            }
            // The date's milliseconds and the time's milliseconds are added together to form a
            // single timestamp for the chosen moment.
            long time = DateTimeUtil.localDateToMillis(dateInput.getValue());
            time += DateTimeUtil.localTimeToMillis(timeInput.getValue());
            // Without a listener the chosen time is discarded, but the dialog still closes.
            if (getSelectListener() != null) {
                getSelectListener().selected(time);
            }
            closeView();
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectTimeOfPaymentUC");
    }
}
