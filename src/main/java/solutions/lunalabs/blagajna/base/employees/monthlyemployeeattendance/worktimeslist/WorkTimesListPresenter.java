/*
 * Lists one employee's work time entries for one day, optionally filtered to accepted or undecided
 * ones. setData stores the day, the employee and the filter flag, then triggers refresh, which
 * searches from the start to the end of that day. The same fields are reused when an opened entry
 * closes, so the list is fetched again with the same criteria. setData must run before any
 * refresh, since the fields start as zero and null.
 */
package solutions.lunalabs.blagajna.base.employees.monthlyemployeeattendance.worktimeslist;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.employees.worktimes.worktimeoverview.WorkTimeOverviewPresenter;
import solutions.lunalabs.blagajna.base.util.MonthlyEmployeeAttendanceUtil;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchWorkTimes;
import solutions.lunalabs.blagajna.infrastructure.util.StringConvert;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewSubtitle;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * The work times and leaves of one employee on one day. A double click opens an entry.
 */
public class WorkTimesListPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewSubtitle titleDate;
    @FXML
    private TableView<WorkTimeSimpleDto> tableWorkTimes;
    @FXML
    private TableColumn<WorkTimeSimpleDto, String> colType;
    @FXML
    private TableColumn<WorkTimeSimpleDto, String> colStart;
    @FXML
    private TableColumn<WorkTimeSimpleDto, String> colEnd;
    @FXML
    private TableColumn<WorkTimeSimpleDto, String> colDuration;

    /**
     * Any moment of the day, in milliseconds; refresh widens it to the whole day.
     */
    private long date;
    private UUID employeeGuid;
    private boolean onlyAcceptedOrUndecided;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Shows the work time type, followed by the leave type's name in parentheses when the
        // entry has one.
        colType.setCellValueFactory(cellData -> new SimpleStringProperty(StringConvert.fromWorkTimeType(cellData.getValue().getWorkTimeType())
                + (cellData.getValue().getWorkLeaveType() != null ? " (" + cellData.getValue().getWorkLeaveType().getName() + ")" : "")));
        colStart.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatTime(cellData.getValue().getStartTime())));
        colEnd.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatTime(cellData.getValue().getEndTime())));
        // The duration is in milliseconds and is shown as hours, e.g. 5,400,000 ms as 1.5. A
        // missing duration shows empty text.
        colDuration.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getDuration() != null
                ? FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getDuration())) : ""));
        // A primary-button double click on a selected row opens its overview by guid. When that
        // popup closes, refresh reloads the day so any changes show.
        tableWorkTimes.setOnMousePressed(event -> {
            WorkTimeSimpleDto selected = tableWorkTimes.getSelectionModel().getSelectedItem();
            if (event.isPrimaryButtonDown() && event.getClickCount() == 2 && selected != null) {
                WorkTimeOverviewPresenter presenter = new WorkTimeOverviewPresenter();
                presenter.setWorkTime(selected.getGuid());
                presenter.setAfterCloseListener(e -> refresh());
                presenter.attachToView(container);
            }
        });
    }

    /**
     * The day (any time of it, in millis) and the employee; with onlyAcceptedOrUndecided the
     * cancelled, deleted and rejected entries are left out.
     */
    public void setData(long date, UUID employeeGuid, boolean onlyAcceptedOrUndecided) {
        this.date = date;
        this.employeeGuid = employeeGuid;
        this.onlyAcceptedOrUndecided = onlyAcceptedOrUndecided;
        titleDate.setLabel(DateTimeUtil.formatDate(date));
        refresh();
    }

    private void refresh() {
        // Passes only the day bounds and leaves the other filters null; the employee is set
        // separately on the next line.
        SearchWorkTimes search = new SearchWorkTimes(null, DateTimeUtil.getStartOfDay(date), DateTimeUtil.getEndOfDay(date), null, null);
        search.setEmployeeGuid(employeeGuid);
        search.asyncWithHandler(event -> {
            // When onlyAcceptedOrUndecided is false, the filter keeps every entry.
            List<WorkTimeSimpleDto> workTimes = search.getValue().getWorkTimes().stream()
                    .filter(wt -> !onlyAcceptedOrUndecided || MonthlyEmployeeAttendanceUtil.isWorkTimeAcceptedOrUndecided(wt))
                    .collect(Collectors.toList());
            tableWorkTimes.getItems().setAll(workTimes);
        });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("workTimesUC");
    }
}
