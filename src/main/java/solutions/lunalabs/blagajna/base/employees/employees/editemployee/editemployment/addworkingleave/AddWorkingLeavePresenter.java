/*
 * Collects a working-leave hour count and a start date in a closeable form, builds a new
 * EmploymentYearlyWorkingLeaveDto from them and hands it to the action listener before closing.
 * Nothing is stored or sent from here; the object goes only to the listener's added method, and it
 * is built only after validateFields accepts the form.
 */
package solutions.lunalabs.blagajna.base.employees.employees.editemployee.editemployment.addworkingleave;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentYearlyWorkingLeaveDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringFormatting;

public class AddWorkingLeavePresenter extends CloseablePresenter {

    @FXML
    private StackPane container;

    @FXML
    private HorizontalTextInput hours;

    @FXML
    private HorizontalDateInput date;

    @FXML
    private JFXButton edit;

    /**
     * Replaced with a new object by attachValues on each accepted click, so it never keeps values
     * from an earlier submission.
     */
    private EmploymentYearlyWorkingLeaveDto employmentYearlyWorkingLeave;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // hours field accepts digits only
        FormattingUtil.charFilter(hours.getTextField(), "0123456789");
        // The hours field gets focus so the user can type the count at once.
        setFocus(hours.getTextField());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("addWorkingLeaveUC");
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    private void attachValues() {
        employmentYearlyWorkingLeave = new EmploymentYearlyWorkingLeaveDto();
        // The character filter set up in initializePresenter means this text holds only digits or
        // is empty when it reaches StringFormatting.toInteger.
        employmentYearlyWorkingLeave.setWorkingLeaveHours(StringFormatting.toInteger(hours.getText(), 20));
        // The start date is kept as epoch milliseconds, converted from the picker's LocalDate.
        employmentYearlyWorkingLeave.setStartingDate(DateTimeUtil.localDateToMillis(date.getValue()));
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (validateFields(this)) {
            attachValues();
            // The listener is used without a null check, so one must be set before the button can
            // be clicked.
            getActionListener().added(employmentYearlyWorkingLeave);
            closeView();
        }
    }

}
