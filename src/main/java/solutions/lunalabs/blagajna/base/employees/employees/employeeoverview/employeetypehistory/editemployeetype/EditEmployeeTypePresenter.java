/*
 * Edits the start date of an existing employee type history entry in a popup. The picker shows
 * today's date until setEmployeeTypeHistory supplies the entry's own date. On an accepted click
 * the date is written back into that same object and sent through UpdateEmployeeTypeHistory with
 * asyncWithHandler. The handler then notifies the optional listener and closes the popup.
 * setEmployeeTypeHistory must run before the button is used, since attachValues writes into the
 * object it supplies.
 */
package solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.employeetypehistory.editemployeetype;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateEmployeeTypeHistory;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.model.employee.EmployeeTypeHistoryDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

public class EditEmployeeTypePresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;

    @FXML
    private HorizontalDateInput startDate;

    @FXML
    private JFXButton editBttn;

    private EmployeeTypeHistoryDto employeeTypeHistory;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // This value stays on screen only if no entry is supplied afterwards.
        startDate.setValue(DateTimeUtil.millisToLocalDate(System.currentTimeMillis()));
        setFocus(startDate.getDatePicker());
    }

    public void setEmployeeTypeHistory(EmployeeTypeHistoryDto type) {
        // A null argument is ignored, leaving any earlier entry and the displayed date unchanged.
        if (type != null) {
            employeeTypeHistory = type;
            updateValues();
        }
    }

    private void updateValues() {
        if (employeeTypeHistory != null) {
            startDate.setValue(employeeTypeHistory.getDate());
        }
    }

    private void attachValues() {
        // This changes the caller's object directly, because the field holds the reference passed
        // to setEmployeeTypeHistory, so the caller sees the new date even before the update
        // finishes.
        employeeTypeHistory.setDate(startDate.getValueInMillis());
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (validateFields(this)) {
            attachValues();
            new UpdateEmployeeTypeHistory(employeeTypeHistory).asyncWithHandler(
                    event -> {
                        if (getActionListener() != null) {
                            getActionListener().edited();
                        }
                        closeView();
                    });
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editEmployeeTypeHistoryUC");
    }

}
