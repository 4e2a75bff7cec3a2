/*
 * Edits one work time, loaded by guid into the workTime field, which every action then shares.
 * Until the load handler runs, the partial-absence and save actions do nothing. The
 * partial-absence popup writes its result straight into workTime through a setter reference. Save
 * maps workTime to a WorkTimeDto and sets date, start, end and duration in epoch millis. It also
 * moves the absences to the new day, sends UpdateWorkTime, then notifies the action listener and
 * closes.
 */
package solutions.lunalabs.blagajna.base.employees.worktimes.editworktime;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.employees.worktimes.editworktime.partialabsences.PartialAbsencesPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkTime;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateWorkTime;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewSubtitle;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.PartialAbsenceSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;

/**
 * Changes the day, start, end, kilometres, comment and partial absences of an unconfirmed work
 * time. An end before the start ends on the next day.
 */
public class EditWorkTimePresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewSubtitle employeeName;
    @FXML
    private HorizontalDateInput date;
    @FXML
    private HorizontalTimeDtoInput startTime;
    @FXML
    private HorizontalTimeDtoInput endTime;
    @FXML
    private HorizontalTextInput kilometers;
    @FXML
    private HorizontalTextInput comment;

    /**
     * Stays unchanged on save because a mapped copy is sent; only its partial absences are
     * replaced in place by the nested dialog.
     */
    private WorkTimeSimpleDto workTime;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Limits kilometres to numeric decimal input.
        FormattingUtil.numericDecimalFormatter(kilometers);
        setFocus(startTime);
    }

    public void setWorkTime(UUID guid) {
        GetWorkTime get = new GetWorkTime(guid);
        get.asyncWithHandler(event -> {
            workTime = get.getValue().getWorkTime();
            employeeName.setLabel(workTime.getEmployeeName());
            date.setValue(workTime.getDate());
            startTime.setValue(workTime.getStartTime());
            endTime.setValue(workTime.getEndTime());
            // Null kilometres show as an empty field; otherwise the BigDecimal is turned into a
            // double and formatted.
            kilometers.setText(workTime.getKilometers() != null ? FormattingUtil.fromDoubleToString2(workTime.getKilometers().doubleValue()) : "");
            comment.setText(workTime.getComment());
        });
    }

    public void editPartialAbsences(ActionEvent actionEvent) {
        if (workTime == null) {
            return;
        }
        // The nested dialog needs only an employee for its heading, so only the guid and the
        // stored name are set; the whole name goes into the first name field.
        EmployeeSimpleDto employee = new EmployeeSimpleDto();
        employee.setGuid(workTime.getEmployeeGuid());
        employee.setFirstName(workTime.getEmployeeName());
        PartialAbsencesPresenter presenter = new PartialAbsencesPresenter();
        // A null duration is passed as 0. PartialAbsencesPresenter checks the absence total only
        // when the duration is above 0, so 0 disables that limit.
        presenter.setPartialAbsences(employee, workTime.getDuration() != null ? workTime.getDuration() : 0, workTime.getPartialAbsences());
        // The stored date is the day on which new absences start; it is not the date chosen in the
        // input.
        presenter.setDay(workTime.getDate());
        // The confirmed list replaces the absences on workTime only in memory; nothing is stored
        // until this dialog is saved.
        presenter.setResulListener(workTime::setPartialAbsences);
        presenter.attachToView(container);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (workTime == null || !validateFields(this)) {
            return;
        }
        // Start and end are built from the chosen day plus the time of day. Example: start 22:00
        // and end 06:00 give end = day+6h, which is not after day+22h. So 24h is added, giving
        // day+30h and a duration of 8h. Equal times also wrap, which makes a 24h work time.
        long day = DateTimeUtil.localDateToMillis(date.getValue());
        long start = day + DateTimeUtil.localTimeToMillis(startTime.getValue());
        long end = day + DateTimeUtil.localTimeToMillis(endTime.getValue());
        if (end <= start) {
            end += DateTimeUtil.hoursToMillis(24);
        }
        WorkTimeDto dto = DtoDozer.mapIt(workTime, WorkTimeDto.class);
        // The partial absences move with the work time to its new day, at the same times.
        if (dto.getPartialAbsences() != null) {
            // Shift is the new day minus the stored day. Moving the work time one day later gives
            // a shift of 86,400,000 ms, which is added to each absence's start and finish.
            long shift = day - workTime.getDate();
            for (PartialAbsenceSimpleDto absence : dto.getPartialAbsences()) {
                absence.setStart(absence.getStart() + shift);
                absence.setFinish(absence.getFinish() + shift);
            }
        }
        dto.setDate(day);
        dto.setStartTime(start);
        dto.setEndTime(end);
        // After the wrap, end is always after start, so the duration in millis is positive.
        dto.setDuration(end - start);
        dto.setKilometers(kilometers.getBigDecimalNoThrow());
        dto.setComment(comment.getText());
        UpdateWorkTime update = new UpdateWorkTime(dto);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            // The listener is optional; when present it learns of the change before the dialog
            // closes.
            if (getActionListener() != null) {
                getActionListener().edited();
            }
            closeView();
        });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editWorkTimeUC");
    }
}
