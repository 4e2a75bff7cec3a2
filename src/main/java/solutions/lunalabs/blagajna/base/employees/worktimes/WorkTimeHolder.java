package solutions.lunalabs.blagajna.base.employees.worktimes;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXTimePicker;

import java.util.List;

import javafx.scene.Node;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.abstraction.ICustomFieldsHolder;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.PartialAbsenceSimpleDto;

/**
 * A row of the bulk work time table: the employee with the inputs of their own start time,
 * duration, kilometres and custom fields, and their partial absences.
 */
@Getter
@Setter
public class WorkTimeHolder implements ICustomFieldsHolder {

    private EmployeeSimpleDto employee;
    private JFXTimePicker startTime;
    private JFXTextField duration;
    private JFXTextField kilometers;
    private List<Node> customFieldNodes;
    private List<PartialAbsenceSimpleDto> partialAbsences;
    private JFXButton editPartAbsBtn;
    private JFXButton removeBtn;
}
