package solutions.lunalabs.blagajna.base.employees.workleaves.confirmworkleaves;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;

import java.time.LocalTime;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleDtoString;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;

/**
 * A table row of a work leave with the controls shown in its columns; table columns read them by
 * name ("startInput", "durationInput", "typeComboBox", "confirmCheckBox", ...).
 */
@Getter
@Setter
public class WorkLeaveHolder {

    private WorkTimeSimpleDto workLeave;
    private HorizontalTimeDtoInput startInput;
    private HorizontalTextDtoInput durationInput;
    private HorizontalComboboxDtoInput<SimpleDtoString> typeComboBox;
    private JFXCheckBox confirmCheckBox;
    private JFXCheckBox unconfirmCheckBox;
    private JFXCheckBox splitCheckBox;
    private JFXButton seriesButton;
    /**
     * The end time shown for the row, following the start and duration inputs.
     */
    private final ObjectProperty<LocalTime> endTimeProperty = new SimpleObjectProperty<>();
}
