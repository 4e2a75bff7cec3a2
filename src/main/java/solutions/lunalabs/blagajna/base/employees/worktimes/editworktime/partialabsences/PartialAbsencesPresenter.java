/*
 * Lists copies of one work time's partial absences as ActionableDtoRowHolder rows, each with a
 * remove button. Adding, or double clicking a row, opens EditPartialAbsencePresenter on a new DTO
 * or on the row's DTO. Its listener appends a row or repaints the table. Save gathers the row
 * DTOs, checks their summed duration against workDuration and passes the list to the result
 * listener. Callers feed the data through setPartialAbsences, setDay and setResulListener.
 */
package solutions.lunalabs.blagajna.base.employees.worktimes.editworktime.partialabsences;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.employees.worktimes.editworktime.editpartialabsence.EditPartialAbsencePresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewSubtitle;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.PartialAbsenceSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * The partial absences of one work time: added, changed (double click) and removed here, and
 * handed to the result listener on save. Their total may not exceed the work time's duration.
 */
public class PartialAbsencesPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewSubtitle employeeName;
    @FXML
    private TableView<ActionableDtoRowHolder<PartialAbsenceSimpleDto>> tableAbsences;
    @FXML
    private TableColumn<ActionableDtoRowHolder<PartialAbsenceSimpleDto>, String> colType;
    @FXML
    private TableColumn<ActionableDtoRowHolder<PartialAbsenceSimpleDto>, String> colStart;
    @FXML
    private TableColumn<ActionableDtoRowHolder<PartialAbsenceSimpleDto>, String> colDuration;
    @FXML
    private TableColumn<ActionableDtoRowHolder<PartialAbsenceSimpleDto>, JFXButton> colRemove;

    /**
     * The work time's duration in millis; 0 or less turns off the total check on save.
     */
    private long workDuration;
    /**
     * The start of the day, in millis, given to each new absence. It defaults to today in
     * initializePresenter and is replaced by setDay.
     */
    private long day;
    private Consumer<List<PartialAbsenceSimpleDto>> resultListener;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // An absence without a type shows an empty cell.
        colType.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getPartialAbsenceType() != null
                ? cellData.getValue().getEntity().getPartialAbsenceType().getName() : ""));
        colStart.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatTime(cellData.getValue().getEntity().getStart())));
        colDuration.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getDuration() != null
                ? FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getDuration())) : ""));
        // The remove column reads the holder's "button" property by name.
        colRemove.setCellValueFactory(new PropertyValueFactory<>("button"));
        // Only a primary-button double press on a selected row opens it. The row's own copy is
        // edited in place (newEntry false), so it changes before save.
        tableAbsences.setOnMousePressed(event -> {
            ActionableDtoRowHolder<PartialAbsenceSimpleDto> selected = tableAbsences.getSelectionModel().getSelectedItem();
            if (event.isPrimaryButtonDown() && event.getClickCount() == 2 && selected != null) {
                openAbsence(selected.getEntity(), false);
            }
        });
        day = DateTimeUtil.getStartOfDay();
    }

    /**
     * The employee, the work time's duration in millis and its absences (null for none). The rows
     * hold copies, so a change is handed on only when the dialog is confirmed.
     */
    public void setPartialAbsences(EmployeeSimpleDto employee, long workDuration, List<PartialAbsenceSimpleDto> partialAbsences) {
        this.workDuration = workDuration;
        employeeName.setLabel(StringUtils.getPersonName(employee));
        // Clearing first keeps repeated calls from stacking rows.
        tableAbsences.getItems().clear();
        if (partialAbsences != null) {
            for (PartialAbsenceSimpleDto absence : partialAbsences) {
                // Each absence is mapped to a new DTO, so editing or removing rows does not touch
                // the caller's objects.
                addRow(DtoDozer.mapIt(absence, PartialAbsenceSimpleDto.class));
            }
        }
    }

    /**
     * The start of the work time's day, on which a new absence starts.
     */
    public void setDay(long day) {
        this.day = day;
    }

    public void setResulListener(Consumer<List<PartialAbsenceSimpleDto>> resultListener) {
        this.resultListener = resultListener;
    }

    private void addRow(PartialAbsenceSimpleDto absence) {
        // The same helper builds rows for loaded copies and for new absences, on the table's own
        // item list.
        ActionableDtoRowHolder.addRowWithRemoveAction(tableAbsences.getItems(), absence);
    }

    public void addAbsence(ActionEvent actionEvent) {
        PartialAbsenceSimpleDto absence = new PartialAbsenceSimpleDto();
        // The start holds only the day; the editor takes the day from it and the time from its
        // input.
        absence.setStart(day);
        openAbsence(absence, true);
    }

    private void openAbsence(PartialAbsenceSimpleDto absence, boolean newEntry) {
        EditPartialAbsencePresenter presenter = new EditPartialAbsencePresenter();
        presenter.setPartialAbsence(absence, newEntry);
        // A new absence is appended as a row. An edited one is already changed in place, so a
        // refresh is enough to show it.
        presenter.setActionListener(new ActionListener<PartialAbsenceSimpleDto>() {
            @Override
            public void added(PartialAbsenceSimpleDto entity) {
                addRow(entity);
            }

            @Override
            public void edited() {
                tableAbsences.refresh();
            }
        });
        presenter.attachToView(container);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        List<PartialAbsenceSimpleDto> absences = new ArrayList<>();
        // A null duration counts as 0. Example: a work time of 28,800,000 ms (8h) with absences of
        // 5h and 4h sums to 9h. That shows a red snackbar, keeps the dialog open and does not call
        // the listener.
        long sum = 0;
        for (ActionableDtoRowHolder<PartialAbsenceSimpleDto> row : tableAbsences.getItems()) {
            absences.add(row.getEntity());
            sum += row.getEntity().getDuration() != null ? row.getEntity().getDuration() : 0;
        }
        if (workDuration > 0 && sum > workDuration) {
            Components.showSnackbarRed(Lbl.forKey("infoPartialAbsencesLongerThanWorkTime"));
            return;
        }
        if (resultListener != null) {
            // The listener gets a new list of the row DTOs, the copies made here, rather than the
            // list passed in.
            resultListener.accept(absences);
        }
        closeView();
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("partialAbsencesUC");
    }
}
