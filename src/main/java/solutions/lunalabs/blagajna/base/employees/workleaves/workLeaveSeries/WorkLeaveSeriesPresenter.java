/*
 * Shows one work-leave series in a dialog, loaded by its series id. Each leave becomes a table row
 * with an editable start time and duration, a live end time and a checkbox for splitting the
 * series. `initializePresenter` builds the table and starts loading the leave types.
 * `setSeriesGuid` then loads the rows. Ticking a row's checkbox stores that row in `splitFrom` and
 * switches the buttons into split mode. Confirming writes the edited times back onto the rows,
 * checks them for conflicts unless the series is being unconfirmed, then saves the decision and
 * closes the view.
 */
package solutions.lunalabs.blagajna.base.employees.workleaves.workLeaveSeries;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;

import java.net.URL;
import java.text.ParseException;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.employees.workleaves.confirmworkleaves.WorkLeaveHolder;
import solutions.lunalabs.blagajna.base.employees.worktimes.WorktimeConflictHelper;
import solutions.lunalabs.blagajna.infrastructure.adapters.DateColumnCallback;
import solutions.lunalabs.blagajna.infrastructure.adapters.LocalTimeColumnCallBack;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.CheckWorkLeave;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DecideForWorkLeaveSeries;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkLeavesBySeries;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchWorkLeaveTypes;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SplitWorkLeaveSeries;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleDtoString;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.employee.WorkLeaveTypeDto;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;

@Slf4j
public class WorkLeaveSeriesPresenter extends CloseablePresenter {
    @FXML
    private JFXButton splitBtn;
    @FXML
    private StackPane container;
    @FXML
    private TableView<WorkLeaveHolder> tableWorkLeaves;
    @FXML
    private TableColumn<WorkLeaveHolder, Date> colDate;
    @FXML
    private TableColumn<WorkLeaveHolder, LocalTime> colStart;
    @FXML
    private TableColumn<WorkLeaveHolder, LocalTime> colEnd;
    @FXML
    private TableColumn<WorkLeaveHolder, String> colDuration;
    @FXML
    private TableColumn<WorkLeaveHolder, JFXCheckBox> colSplit;
    @FXML
    private JFXButton closeBtn;
    @FXML
    private JFXButton unconfirmBtn;
    @FXML
    private JFXButton confirmBtn;
    @FXML
    private HorizontalComboboxDtoInput<SimpleDtoString> type;
    @FXML
    private LabelDisplay startDateLabel;
    @FXML
    private LabelDisplay endDateLabel;
    @FXML
    private LabelDisplay employeeLabel;
    /**
     * Source list for the table: the table shows it through a filtered and then a sorted wrapper,
     * so rows added or cleared here appear there, while the table's sort order never changes this
     * list.
     */
    private ObservableList<WorkLeaveHolder> workLeaves;
    private FilteredList<WorkLeaveHolder> workLeavesFilteredData;
    private List<WorkLeaveTypeDto> workLeaveTypeDtos;
    /**
     * Filled by the leave-type search handler in the same order as `workLeaveTypeDtos`; each entry
     * holds the type guid as its value and the type name as its displayed text.
     */
    private List<SimpleDtoString> workLeaveTypes;

    private UUID seriesGuid;

    /**
     * The row whose checkbox was ticked last; `splitWorkTimes` does nothing while this is null,
     * and every checkbox action first resets it.
     */
    private WorkTimeSimpleDto splitFrom;

    @SuppressWarnings("unchecked")
    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        splitFrom = null;
        // The search runs asynchronously, so the combobox is set up again in its handler once the
        // type list exists.
        getWorkLeaveTypes();
        enableConfirmAndUnconfirm();
        setupTypeCombobox();
        DateColumnCallback<WorkLeaveHolder> cbWorkLeaveDate = new DateColumnCallback<>("dd. MM. yyyy");
        colDate.setCellFactory(cbWorkLeaveDate);
        // The leave date is held as epoch milliseconds; a null date gives a null cell value and so
        // an empty cell.
        colDate.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getWorkLeave().getDate();
            if (time != null)
                return new ReadOnlyObjectWrapper<>(new Date(time));
            else
                return null;
        });
        LocalTimeColumnCallBack<WorkLeaveHolder> cbWorkLeaveTime = new LocalTimeColumnCallBack<>("HH:mm");
        colEnd.setCellFactory(cbWorkLeaveTime);
        // Bound to the holder's property, so any end time that `updateEndTime` sets shows in the
        // row at once.
        colEnd.setCellValueFactory(cellData -> cellData.getValue().getEndTimeProperty());
        colStart.setCellValueFactory(new PropertyValueFactory<>("startInput"));
        colDuration.setCellValueFactory(new PropertyValueFactory<>("durationInput"));
        colSplit.setCellValueFactory((new PropertyValueFactory<>("splitCheckBox")));
        workLeaves = FXCollections.observableArrayList();
        // The predicate keeps every row; the filtered list only sits between the source list and
        // the sorted list.
        workLeavesFilteredData = new FilteredList<>(workLeaves, p -> true);
        SortedList<WorkLeaveHolder> sortedData = new SortedList<>(workLeavesFilteredData);
        // Binding the comparator lets clicks on column headers reorder the displayed rows without
        // changing the order of `workLeaves`.
        sortedData.comparatorProperty().bind(tableWorkLeaves.comparatorProperty());
        tableWorkLeaves.setItems(sortedData);
        setFocus(type);
    }

    /**
     * `refresh` writes into `workLeaves`, which only exists once `initializePresenter` has run.
     * Passing `true` keeps the view open even when the series comes back empty.
     */
    public void setSeriesGuid(UUID seriesGuid) {
        this.seriesGuid = seriesGuid;
        refresh(true);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {

    }

    @Override
    public Pane getContainer() {
        return container;
    }

    /**
     * Rebuilds every row from the server reply, which discards unsaved edits and checkbox ticks.
     */
    private void refresh(Boolean firstRefresh) {
        setupTypeCombobox();
        String guidString = null;
        if (seriesGuid != null) {
            guidString = seriesGuid.toString();
        }
        final GetWorkLeavesBySeries get = new GetWorkLeavesBySeries(guidString);
        get.asyncWithHandler(event -> {
            // After a split, an empty reply means no leaves remain in the series, so the view
            // closes; on the first load an empty series is shown with an empty table.
            if (!firstRefresh) {
                if (get.getValue().getWorkTimes() != null && get.getValue().getWorkTimes().isEmpty()) {
                    closeView();
                    return;
                }
            }
            workLeaves.clear();
            for (WorkTimeSimpleDto workLeave : get.getValue().getWorkTimes()) {
                WorkLeaveHolder holder = new WorkLeaveHolder();
                holder.setWorkLeave(workLeave);
                JFXCheckBox splitBox = new JFXCheckBox();
                // Each handler captures its own holder, so it knows which row was clicked.
                splitBox.setOnAction(actionEvent -> {
                    splitFrom = null;
                    final WorkTimeSimpleDto workLeaveFromClicked = holder.getWorkLeave();
                    // Unticking any row clears every tick and returns to confirm/unconfirm mode,
                    // with the time inputs enabled again.
                    if (!splitBox.isSelected()) {
                        deselectAll();
                        disableButtonSwitch(true);
                        enableConfirmAndUnconfirm();
                        setEditingEnabled(true);
                        return;
                    }
                    enableSplit();
                    // The time inputs stay disabled until the split selection is cleared by
                    // unticking a row.
                    setEditingEnabled(false);
                    final ObservableList<WorkLeaveHolder> tableItems = tableWorkLeaves.getItems();
                    splitFrom = workLeaveFromClicked;
                    // mark every row from the clicked date onwards as part of the split
                    for (WorkLeaveHolder row : tableItems) {
                        WorkTimeSimpleDto workLeaveFromRow = row.getWorkLeave();
                        // Rows on or after the clicked date are ticked and earlier rows are
                        // unticked. For example, clicking the row for day D2 of rows D1, D2 and D3
                        // ticks D2 and D3 and unticks D1. The comparison uses the date, so the
                        // table's sort order does not matter.
                        if (workLeaveFromRow.getDate() >= workLeaveFromClicked.getDate()) {
                            // The clicked box is already selected at this point, so `split` is
                            // true here.
                            boolean split = holder.getSplitCheckBox().isSelected();
                            row.getSplitCheckBox().setSelected(split);
                        } else {
                            row.getSplitCheckBox().setSelected(false);
                        }
                    }
                });
                holder.setSplitCheckBox(splitBox);
                setupStartStopInput(holder);
                setupDurationInput(holder);
                workLeaves.add(holder);
            }
            // The employee name comes from the first row; an empty series gives an empty label.
            employeeLabel.setText(workLeaves.isEmpty() ? "" : workLeaves.get(0).getWorkLeave().getEmployeeName());
            setSeriesDates();
        });
    }

    private void deselectAll() {
        tableWorkLeaves.getItems().forEach(row -> row.getSplitCheckBox().setSelected(false));
    }

    private void enableSplit() {
        disableButtonSwitch(false);
    }

    private void setEditingEnabled(boolean enabled) {
        for (WorkLeaveHolder holder : workLeaves) {
            if (holder.getStartInput() != null) {
                holder.getStartInput().setDisable(!enabled);
            }
            if (holder.getDurationInput() != null) {
                holder.getDurationInput().setDisable(!enabled);
            }
        }
    }

    private void enableConfirmAndUnconfirm() {
        disableButtonSwitch(true);
    }

    /**
     * One flag drives all three buttons: split is enabled exactly when confirm and unconfirm are
     * disabled, so only one mode is available at a time.
     */
    private void disableButtonSwitch(boolean disableSplit) {
        splitBtn.setDisable(disableSplit);
        unconfirmBtn.setDisable(!disableSplit);
        confirmBtn.setDisable(!disableSplit);
    }

    /**
     * Takes the first element as received from the server, so the label shows the earliest date
     * only if the list arrives ordered by date; the end date below depends on that order in the
     * same way.
     */
    private Long getSeriesStartDate(ObservableList<WorkLeaveHolder> holders) {
        if (holders.size() == 0) {
            return null;
        }
        return holders.get(0).getWorkLeave().getDate();
    }

    private Long getSeriesEndDate(ObservableList<WorkLeaveHolder> holders) {
        if (holders.size() == 0) {
            return null;
        }
        return holders.get(holders.size() - 1).getWorkLeave().getDate();
    }

    private void setSeriesDates() {
        Long start = getSeriesStartDate(workLeaves);
        Long end = getSeriesEndDate(workLeaves);
        setLabelDate(start, startDateLabel);
        setLabelDate(end, endDateLabel);
    }

    /**
     * A missing label is skipped; a null date clears the label text.
     */
    private void setLabelDate(Long date, LabelDisplay label) {
        if (label == null) {
            return;
        }
        if (date != null) {
            String dateString = DateTimeUtil.formatMillisToLocalDate(date);
            label.setText(dateString);
        } else {
            label.setText("");
        }
    }

    /**
     * Runs at startup, on every refresh and after the types load; each call reselects the first
     * entry, so any type the user chose is reset.
     */
    private void setupTypeCombobox() {
        type.removeLabel();
        type.setObjectToRepresentedName(SimpleDtoString::getDisplayedValue);
        type.replaceContent(workLeaveTypes, true);
        type.setSelectedItem(0);
    }

    private void setupStartStopInput(WorkLeaveHolder holder) {
        HorizontalTimeDtoInput startInput = new HorizontalTimeDtoInput();
        startInput.removeLabel();
        startInput.setValue(holder.getWorkLeave().getStartTime());
        startInput.setInputWidth(100.0);
        holder.setStartInput(startInput);
        // The first end time comes from the stored value; after that, `updateEndTime` recomputes
        // it whenever the start time or duration changes.
        Long endTime = holder.getWorkLeave().getEndTime();
        if (endTime != null) {
            holder.getEndTimeProperty().set(DateTimeUtil.millisToLocalTime(endTime));
        }
        startInput.setTimeChangeListener((obs, oldVal, newVal) -> updateEndTime(holder));
    }

    private void setupDurationInput(WorkLeaveHolder holder) {
        HorizontalTextDtoInput durationInput = new HorizontalTextDtoInput();
        durationInput.removeLabel();
        // Duration is stored in milliseconds and shown in hours; for example, 5,400,000 ms becomes
        // 1.5 before formatting.
        durationInput.setText(FormattingUtil.fromDoubleToString2(holder.getWorkLeave().getDuration() / (1000.0 * 60 * 60)));
        durationInput.setInputWidth(100.0);
        FormattingUtil.numericDecimalFormatter(durationInput);
        holder.setDurationInput(durationInput);
        durationInput.addTextChangeListener((obs, oldVal, newVal) -> updateEndTime(holder));
    }

    /**
     * The end time is the start of the leave's day plus the start time plus the duration in hours
     * times 3,600,000. For example, 08:00 with "1.5" becomes 09:30. Missing or unparsable input
     * leaves the previous end time unchanged.
     */
    private void updateEndTime(WorkLeaveHolder holder) {
        if (holder.getStartInput() == null || holder.getDurationInput() == null) {
            return;
        }
        LocalTime start = holder.getStartInput().getValue();
        String durationText = holder.getDurationInput().getText();
        if (start == null || durationText == null || durationText.isEmpty()) {
            return;
        }
        try {
            long startMillis = DateTimeUtil.getStartOfDay(holder.getWorkLeave().getDate()) + DateTimeUtil.localTimeToMillis(start);
            long endMillis = (long) (startMillis + FormattingUtil.fromStringToDouble2(durationText) * 60 * 60 * 1000);
            holder.getEndTimeProperty().set(DateTimeUtil.millisToLocalTime(endMillis));
        } catch (ParseException ignored) {
        }
    }

    /**
     * Both type lists are replaced together in the handler, then the combobox is rebuilt from
     * them.
     */
    private void getWorkLeaveTypes() {
        final SearchWorkLeaveTypes searchWorkLeaveTypes = new SearchWorkLeaveTypes();
        searchWorkLeaveTypes.asyncWithHandler(event -> {
            workLeaveTypeDtos = searchWorkLeaveTypes.getValue().getItems();
            workLeaveTypes = workLeaveTypeDtos
                .stream()
                .map(dto -> new SimpleDtoString(dto.getGuid().toString(), dto.getName()))
                .collect(Collectors.toList());
            setupTypeCombobox();
        });
    }

    /**
     * Sends only the guid of the clicked row; the split itself happens on the server.
     */
    public void splitWorkTimes() {
        if (splitFrom == null) {
            return;
        }
        UUID guid = splitFrom.getGuid();
        String guidString = guid.toString();
        final SplitWorkLeaveSeries splitPerformer = new SplitWorkLeaveSeries(guidString);
        splitPerformer.asyncWithHandler(event -> {
            // `refresh(false)` reloads the rows and may close the view if the series is now empty.
            // Because the new checkboxes start unticked, the buttons are reset to
            // confirm/unconfirm mode.
            refresh(false);
            enableConfirmAndUnconfirm();
        });
    }

    /**
     * `decideSeries` runs only if the user presses OK. The null type dto makes
     * `decideSeriesLeaveBare` use the `WorkTimeType` constructor.
     */
    public void displayPromptAndDecide(WorkTimeType workTimeType) {
        final ConfirmationPromptPresenter confirmPresenter = new ConfirmationPromptPresenter();
        confirmPresenter.setTitle(Lbl.forKey("confirmationUC"));
        confirmPresenter.setContent(Lbl.forKey("workLeaveSeriesConfirmationWarning"));
        confirmPresenter.setOkClicked(observable -> decideSeries(null, workTimeType));
        confirmPresenter.attachToView(container);
    }

    public void unconfirmSeries() {
        WorkTimeType unconfirmType = WorkTimeType.UNJUSTIFIED_LEAVE;
        displayPromptAndDecide(unconfirmType);
    }

    /**
     * Confirming shows no prompt, but it needs a selected type; without one, a red snackbar shows
     * for 5000 ms.
     */
    public void confirmSeries() {
        SimpleDtoString keyHolder = type.getSelectedObject();
        if (keyHolder == null) {
            Components.showSnackbarRed(Lbl.forKey("selectWorkLeaveType"), 5000L);
            return;
        }
        decideSeries(getSelectedWorkLeaveTypeDto(keyHolder.getValue()), null);
    }

    /**
     * Does a linear search by guid and returns the first match, or null if no type matches or the
     * types have not loaded yet. `UUID.fromString` throws on a malformed string.
     */
    private WorkLeaveTypeDto getSelectedWorkLeaveTypeDto(String uuid) {
        if (workLeaveTypeDtos == null) {
            return null;
        }
        final List<WorkLeaveTypeDto> found = workLeaveTypeDtos
            .stream()
            .filter(dto -> dto.getGuid().equals(UUID.fromString(uuid)))
            .collect(Collectors.toList());
        if (found.size() == 0) {
            return null;
        } else {
            return found.get(0);
        }
    }

    /**
     * Computes start and end times the same way as `updateEndTime` and writes them onto each row's
     * work leave, so later mappings of those objects carry the edits. Rows without inputs, without
     * a start time or with an empty duration are left out. One unparsable duration aborts the
     * whole collection: a snackbar shows and the method returns null.
     */
    private List<WorkTimeDto> collectEditedWorkTimes() {
        final List<WorkTimeDto> result = new ArrayList<>();
        for (WorkLeaveHolder holder : workLeaves) {
            if (holder.getStartInput() == null || holder.getDurationInput() == null) {
                continue;
            }
            final LocalTime start = holder.getStartInput().getValue();
            if (start == null || holder.getDurationInput().getText().isEmpty()) {
                continue;
            }
            try {
                long startTime = DateTimeUtil.getStartOfDay(holder.getWorkLeave().getDate()) + DateTimeUtil.localTimeToMillis(start);
                long endTime = (long) (startTime + FormattingUtil.fromStringToDouble2(holder.getDurationInput().getText()) * 60 * 60 * 1000);
                holder.getWorkLeave().setStartTime(startTime);
                holder.getWorkLeave().setEndTime(endTime);
                result.add(DtoDozer.mapIt(holder.getWorkLeave(), WorkTimeDto.class));
            } catch (ParseException e) {
                Components.showSnackbarRed(Lbl.forKey("infoInvalidInputs"));
                return null;
            }
        }
        return result;
    }

    private void decideSeries(WorkLeaveTypeDto workLeaveTypeDto, WorkTimeType workTimeType) {
        List<WorkTimeDto> editedTimes = collectEditedWorkTimes();
        // Null means invalid input; the user has already been told, so nothing is sent.
        if (editedTimes == null) {
            return;
        }
        // Unconfirming skips the conflict check and saves right away.
        if (workTimeType != null && workTimeType.equals(WorkTimeType.UNJUSTIFIED_LEAVE)) {
            decideSeriesLeaveBare(workLeaveTypeDto, workTimeType, editedTimes);
            return;
        }
        // The check covers every row, including rows that `collectEditedWorkTimes` left out; rows
        // it kept already carry their edited times.
        final CheckWorkLeave check = new CheckWorkLeave(workLeaves.stream().map(e -> DtoDozer.mapIt(e.getWorkLeave(), WorkTimeDto.class)).collect(Collectors.toList()));
        check.asyncWithHandler(checkEvent -> {
            // A null or empty conflict list lets the save go ahead. Otherwise an OK-only prompt
            // lists the conflicts, and nothing is saved.
            if (check.getValue().getWorkTimeConflicts() == null || check.getValue().getWorkTimeConflicts().isEmpty()) {
                decideSeriesLeaveBare(workLeaveTypeDto, workTimeType, editedTimes);
            } else {
                final ConfirmationPromptPresenter presenter = new ConfirmationPromptPresenter();
                presenter.setTitle(Lbl.forKey("conflictUC"));
                presenter.setYesButtonText(Lbl.forKey("okUC"));
                presenter.setContent(Lbl.forKey("workLeaveIsOverlappingPrompt"));
                presenter.removeNoButton();
                presenter.insertComponent(WorktimeConflictHelper.generateComponent(check.getValue().getWorkTimeConflicts()));
                presenter.attachToView(getContainer());
            }
        });
    }

    /**
     * A non-null type dto selects the type-based request; otherwise the request is built from
     * `workTimeType`.
     */
    private void decideSeriesLeaveBare(WorkLeaveTypeDto workLeaveTypeDto, WorkTimeType workTimeType, List<WorkTimeDto> editedTimes) {
        DecideForWorkLeaveSeries decide;
        if (workLeaveTypeDto != null) {
            decide = new DecideForWorkLeaveSeries(seriesGuid, workLeaveTypeDto, editedTimes);
        } else {
            decide = new DecideForWorkLeaveSeries(seriesGuid, workTimeType, editedTimes);
        }
        // Only after the server accepts the decision does the view close and a success snackbar
        // show.
        decide.asyncWithHandler(event -> {
            closeView();
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("workLeaveSeriesUC");
    }
}
