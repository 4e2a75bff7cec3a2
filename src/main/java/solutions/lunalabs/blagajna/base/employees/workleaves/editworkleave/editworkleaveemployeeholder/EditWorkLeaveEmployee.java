/*
 * Renders one employee's row in a work-leave edit form and copies the edited start time and hours
 * back into the holder it was built with. The constructor loads the FXML, sets up the inputs, then
 * fills them from the holder through updateFields. Callers toggle editing or removal by detaching
 * nodes, and collect the result with submitData, which writes the inputs into that same holder and
 * returns it.
 */
package solutions.lunalabs.blagajna.base.employees.workleaves.editworkleave.editworkleaveemployeeholder;

import com.jfoenix.controls.JFXButton;

import java.time.LocalTime;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import lombok.Getter;

import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.Icons;
import solutions.lunalabs.hermes.common.gui.structures.general.LFXMLLoader;
import solutions.lunalabs.hermes.common.gui.structures.general.Validator;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeDtoInput;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

public class EditWorkLeaveEmployee extends HBox implements Validator {
    @FXML
    private Label employeeName;
    @FXML
    private HorizontalTimeDtoInput startTime;
    @FXML
    private HorizontalTextDtoInput hours;
    @Getter
    @FXML
    private JFXButton removeEntry;
    @FXML
    private HBox fieldsHBox;

    @Getter
    EditWorkLeaveEmployeeHolder editWorkLeaveEmployeeHolder;

    public EditWorkLeaveEmployee(EditWorkLeaveEmployeeHolder editWorkLeaveEmployeeHolder) {
        if (editWorkLeaveEmployeeHolder == null || editWorkLeaveEmployeeHolder.getEmployee() == null) {
            throw new IllegalArgumentException("Employee holder and employee cannot be null");
        }
        // Loading the FXML injects the @FXML fields, so the formatter and icon setup below must
        // run after it or they would touch null fields.
        LFXMLLoader.loadRoot("EditWorkLeaveEmployee.fxml", this);
        FormattingUtil.numericDecimalFormatter(hours);
        Components.buttonWithIcon(removeEntry,
                Icons.trashBin,
                null,
                50d,
                50d,
                null,
                null,
                null,
                null);
        this.editWorkLeaveEmployeeHolder = editWorkLeaveEmployeeHolder;
        this.updateFields();
    }

    public void updateFields() {
        if (editWorkLeaveEmployeeHolder != null) {
            this.employeeName.setText(StringUtils.getPersonName(this.editWorkLeaveEmployeeHolder.getEmployee()));
            // Without stored values the inputs start at 8 hours and 07:00, the start time being
            // held as milliseconds through DateTimeUtil.
            if (this.editWorkLeaveEmployeeHolder.getHours() != null) {
                this.hours.setText(FormattingUtil.fromDoubleToString2(this.editWorkLeaveEmployeeHolder.getHours()));
            } else {
                this.hours.setText("8");
            }
            if (this.editWorkLeaveEmployeeHolder.getStartTime() != null) {
                this.startTime.setValue(this.editWorkLeaveEmployeeHolder.getStartTime());
            } else {
                this.startTime.setValue(DateTimeUtil.localTimeToMillis(LocalTime.of(7, 0)));
            }
        }
    }

    /**
     * Editing is turned off by taking the time and hours inputs out of fieldsHBox rather than
     * disabling them; the contains checks make repeated calls harmless.
     */
    public void disableEdit() {
        if (this.fieldsHBox.getChildren().contains(this.startTime)) {
            this.fieldsHBox.getChildren().remove(this.startTime);
        }
        if (this.fieldsHBox.getChildren().contains(this.hours)) {
            this.fieldsHBox.getChildren().remove(this.hours);
        }
    }

    /**
     * Re-added inputs are appended to the end of fieldsHBox, start time before hours, so their
     * place depends on the current children, not the FXML layout.
     */
    public void enableEdit() {
        if (!this.fieldsHBox.getChildren().contains(this.startTime)) {
            this.fieldsHBox.getChildren().add(this.startTime);
        }
        if (!this.fieldsHBox.getChildren().contains(this.hours)) {
            this.fieldsHBox.getChildren().add(this.hours);
        }
    }

    /**
     * The button is taken from this row's own children, not from fieldsHBox, and nothing here puts
     * it back.
     */
    public void disableRemove() {
        if (this.getChildren().contains(this.removeEntry)) {
            this.getChildren().remove(this.removeEntry);
        }
    }

    @Override
    public boolean validate() {
        // Returning true means the check in submitData never throws.
        return true;
    }

    private void attachValues() {
        // If the hours text cannot be parsed, any exception falls back to 8 hours, the same
        // default updateFields shows; the start time is copied as is.
        try {
            this.editWorkLeaveEmployeeHolder.setHours(FormattingUtil.fromStringToDouble2(this.hours.getText()));
        } catch (Exception e) {
            this.editWorkLeaveEmployeeHolder.setHours(8d);
        }

        this.editWorkLeaveEmployeeHolder.setStartTime(this.startTime.getValue());
    }

    /**
     * The returned holder is the same instance passed to the constructor, now carrying the edited
     * values.
     */
    public EditWorkLeaveEmployeeHolder submitData() {
        if (!validate()) {
            throw new IllegalArgumentException("Validation failed");
        }

        attachValues();

        return editWorkLeaveEmployeeHolder;
    }
}
