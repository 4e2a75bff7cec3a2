/*
 * Collects weekly working time for an employment (hours, days from 1 to 7, paid partial absence
 * minutes and a starting date) and passes it on as a new EmploymentTimePerWeekDto.
 * initializePresenter sets up the numeric hours input with a positive-number validator, fills the
 * days combobox and focuses the hours field. When edit is clicked, the form is checked with
 * validateFields, the DTO is built from the inputs, handed to the action listener's added
 * callback, and the view closes.
 */
package solutions.lunalabs.blagajna.base.employees.employees.editemployee.editemployment.addemploymenttimeperweek;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleDtoString;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentTimePerWeekDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringFormatting;

public class AddEmploymentTimePerWeekPresenter extends CloseablePresenter {

    @FXML
    private StackPane container;
    @FXML
    private HorizontalTextInput hoursPerWeek;
    @FXML
    private HorizontalComboboxDtoInput<SimpleDtoString> daysPerWeek;
    @FXML
    private HorizontalTextInput paidPartialAbsenceMinutes;
    @FXML
    private HorizontalDateInput date;
    @FXML
    private JFXButton edit;

    /**
     * Rebuilt by attachValues on every accepted click and never read back into the inputs, so this
     * form only adds entries.
     */
    private EmploymentTimePerWeekDto employmentTimePerWeek;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setupDaysAndHoursInputs();

        // manual focus to work on input fields
        setFocus(hoursPerWeek.getTextField());
    }

    private void setupDaysAndHoursInputs() {
        FormattingUtil.numericFormatter(hoursPerWeek.getTextField());
        FormattingUtil.addPositiveNumberValidator(hoursPerWeek);

        // Options are strings "1" to "7"; attachValues turns the chosen one back into an integer,
        // so "5" becomes 5.
        daysPerWeek.getItems().addAll(new SimpleDtoString("1"), new SimpleDtoString("2"), new SimpleDtoString("3"), new SimpleDtoString("4"),
                new SimpleDtoString("5"), new SimpleDtoString("6"), new SimpleDtoString("7"));
        // Each option is shown in the combobox by its own string value.
        daysPerWeek.setObjectToRepresentedName(SimpleDtoString::getValue);
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("addTimePerWeekUC");
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    private void attachValues() {
        employmentTimePerWeek = new EmploymentTimePerWeekDto();

        employmentTimePerWeek.setHoursPerWeek(StringFormatting.toInteger(hoursPerWeek.getText()));
        // Reads the selected option's string and converts it, rather than storing the combobox
        // object itself.
        employmentTimePerWeek.setDaysPerWeek(StringFormatting.toInteger(daysPerWeek.getSelectedObject().getValue()));
        employmentTimePerWeek.setPaidPartialAbsenceMinutes(paidPartialAbsenceMinutes.getInteger());
        // The chosen date is stored as epoch milliseconds.
        employmentTimePerWeek.setStartingDate(DateTimeUtil.localDateToMillis(date.getValue()));
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // The DTO is built and sent only after validation passes, and the view closes only after
        // the listener has been notified.
        if (validateFields(this)) {
            // add new
            attachValues();
            getActionListener().added(employmentTimePerWeek);
            closeView(actionEvent);
        }
    }
}
