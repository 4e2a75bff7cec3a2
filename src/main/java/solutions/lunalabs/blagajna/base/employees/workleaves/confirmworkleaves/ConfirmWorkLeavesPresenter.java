/*
 * Lists a group's unhandled work leaves and lets the user confirm or reject each one, editing its
 * start, duration and type before sending. Startup is chained: initializePresenter builds the
 * columns and then calls getWorkLeaveTypes. Its handler fills the type lists and calls
 * loadGroupsAndRefresh, which fills the group dropdown and calls refresh(true) to build one
 * WorkLeaveHolder per row. The confirm button runs confirmWorkLeaves, then the optional rejection
 * prompt, then confirmWorkLeavesWithCheck (overlap check) and confirmWorkLeavesBare (save and
 * refresh(false)). Types must be loaded before rows are built, because each row's type combo box
 * is filled from them.
 */
package solutions.lunalabs.blagajna.base.employees.workleaves.confirmworkleaves;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;

import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.util.Callback;

import solutions.lunalabs.blagajna.base.employees.workleaves.workLeaveSeries.WorkLeaveSeriesPresenter;
import solutions.lunalabs.blagajna.base.employees.worktimes.WorktimeConflictHelper;
import solutions.lunalabs.blagajna.infrastructure.adapters.DateColumnCallback;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.CheckWorkLeave;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.ConfirmWorkLeaves;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetManagedGroupsWithWorkLeaves;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetUnhandledWorkLeavesV2;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchWorkLeaveTypes;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleDtoString;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.employee.WorkLeaveTypeDto;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeGroupSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeGroupWithPendingCountDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;
import solutions.lunalabs.hermes.transport.groups.EmployeeGroupDtoResponse;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.StringUtils;

public class ConfirmWorkLeavesPresenter extends CloseablePresenter {

    @FXML
    private StackPane container;

    @FXML
    private TableView<WorkLeaveHolder> tableWorkLeaves;

    @FXML
    private TableColumn<WorkLeaveHolder, Date> colDate;

    // Kraj serije (SeriesEndTime) ili datum
    @FXML
    private TableColumn<WorkLeaveHolder, Date> colSeriesEnd;

    @FXML
    private TableColumn<WorkLeaveHolder, HorizontalTimeDtoInput> colStart;

    @FXML
    private TableColumn<WorkLeaveHolder, HorizontalTimeDtoInput> colDuration;

    @FXML
    private TableColumn<WorkLeaveHolder, String> colEmployee;

    @FXML
    private TableColumn<WorkLeaveHolder, Object> colComment;

    @FXML
    public TableColumn<WorkLeaveHolder, JFXButton> colSeries;

    @FXML
    private TableColumn<WorkLeaveHolder, HorizontalComboboxDtoInput<SimpleDtoString>> colType;

    @FXML
    private TableColumn<WorkLeaveHolder, JFXCheckBox> colConfirmed;

    // stupac Unconfirm
    @FXML
    private TableColumn<WorkLeaveHolder, JFXCheckBox> colUnconfirmed;

    @FXML
    private JFXButton closeBtn;

    @FXML
    private JFXButton confirmBtn;

    // Dropdown za filtriranje po grupama + Svi zaposlenici (uz globalnu dozvolu)
    @FXML
    private ComboBox<EmployeeGroupWithPendingCountDto> groupFilterComboBox;

    /**
     * Source list of rows; the table shows it through a SortedList, so this list itself is never
     * reordered.
     */
    private ObservableList<WorkLeaveHolder> workLeaves;

    /**
     * Full type DTOs from the search, used on confirm to turn the guid chosen in a combo box back
     * into a DTO.
     */
    private List<WorkLeaveTypeDto> workLeaveTypeDtos;

    /**
     * Guid-string and name pairs shown in every row's type combo box; null until the type search
     * responds.
     */
    private List<SimpleDtoString> workLeaveTypes;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Rows built while this is null get empty type combo boxes, so the startup chain waits for
        // the types before loading rows.
        workLeaveTypes = null;

        // Date columns
        DateColumnCallback<WorkLeaveHolder> colDateCallback = new DateColumnCallback<>("dd. MM. yyyy");

        // One formatter instance, with the day. month. year pattern, serves both date columns.
        colDate.setCellFactory(colDateCallback);
        colDate.setCellValueFactory(cellData -> {

            Long date = cellData.getValue().getWorkLeave().getDate();

            // A leave without a date returns no value, which leaves the cell blank.
            if (date != null) {
                return new ReadOnlyObjectWrapper<>(new Date(date));
            }

            return null;
        });

        colSeriesEnd.setCellFactory(colDateCallback);
        // Shows the series end when present; a standalone leave (no series guid) falls back to its
        // own date, so a one-day leave shows the same start and end; a series row without an end
        // stays blank.
        colSeriesEnd.setCellValueFactory(cellData -> {

            Long seriesEnd = cellData.getValue().getWorkLeave().getSeriesEndTime();
            if (seriesEnd != null) return new ReadOnlyObjectWrapper<>(new Date(seriesEnd));

            if (cellData.getValue().getWorkLeave().getSeriesGuid() == null) {
                Long date = cellData.getValue().getWorkLeave().getDate();
                if (date != null) {
                    return new ReadOnlyObjectWrapper<>(new Date(date));
                }
            }

            return null;
        });

        // Employee name
        colEmployee.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getWorkLeave().getEmployeeName()));

        // Comment
        colComment.setCellValueFactory(cellData -> {
            // Builds a fresh node for the cell; the text sits in an HBox so that clicks anywhere
            // in the cell reach the handler.
            Text text = new Text();

            String comment = cellData.getValue().getWorkLeave().getWorkLeaveComment();
            text.setText(comment);

            HBox textContainer = new HBox();
            textContainer.getChildren().add(text);

            textContainer.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent mouseEvent) {
                    // Empty comments open nothing.
                    if (StringUtils.empty(comment)) return;


                    // Only a primary double click opens the full comment in a prompt with a single
                    // button relabelled to close.
                    if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
                        if (mouseEvent.getClickCount() == 2) {
                            ConfirmationPromptPresenter presenter = new ConfirmationPromptPresenter();
                            presenter.setTitle(Lbl.forKey("commentUC"));
                            presenter.setContent(comment);
                            presenter.setYesButtonText(Lbl.forKey("closeUC"));
                            presenter.removeNoButton();
                            presenter.attachToView(container);
                        }
                    }
                }
            });

            return new SimpleObjectProperty<>(textContainer);
        });

        // Start
        colStart.setCellValueFactory(new PropertyValueFactory<>("startInput"));

        // Duration
        colDuration.setCellValueFactory(new PropertyValueFactory<>("durationInput"));

        // Series button
        colSeries.setCellValueFactory(new PropertyValueFactory<>("seriesButton"));

        // Type
        colType.setCellValueFactory(new PropertyValueFactory<>("typeComboBox"));

        // Confirmed checkbox
        colConfirmed.setCellValueFactory(new PropertyValueFactory<>("confirmCheckBox"));
        // Unconfirmed checkbox
        colUnconfirmed.setCellValueFactory(new PropertyValueFactory<>("unconfirmCheckBox"));

        // A double click toggles the selected row's confirm box; the mutual-exclusion listener set
        // up in refresh then clears its reject box.
        tableWorkLeaves.setOnMousePressed(event -> {
            if (event.isPrimaryButtonDown() && event.getClickCount() == 2) {
                WorkLeaveHolder selectedItem = tableWorkLeaves.getSelectionModel().getSelectedItem();
                // redovi serija nemaju checkbox
                if (selectedItem != null && selectedItem.getConfirmCheckBox() != null) {
                    selectedItem.getConfirmCheckBox().setSelected(!selectedItem.getConfirmCheckBox().isSelected());
                }
            }
        });

        workLeaves = FXCollections.observableArrayList();
        SortedList<WorkLeaveHolder> sortedData = new SortedList<>(workLeaves);
        // Binding to the table's comparator keeps column-header sorting working while rows are
        // only ever added to or cleared from workLeaves.
        sortedData.comparatorProperty().bind(tableWorkLeaves.comparatorProperty());
        tableWorkLeaves.setItems(sortedData);

        confirmBtn.setOnAction(event -> confirmWorkLeaves(event));

        // Dropdown setup
        Callback<ListView<EmployeeGroupWithPendingCountDto>, ListCell<EmployeeGroupWithPendingCountDto>> cellFactory = new Callback<>() {
            @Override
            public ListCell<EmployeeGroupWithPendingCountDto> call(ListView<EmployeeGroupWithPendingCountDto> listView) {
                return new ListCell<>() {
                    @Override
                    protected void updateItem(EmployeeGroupWithPendingCountDto item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty || item == null) {
                            setText("");
                        } else if (item.getGroup() != null) {
                            setText(item.getPendingCount() != null
                                    ? item.getGroup().getName() + " (" + item.getPendingCount() + ")"
                                    : item.getGroup().getName());
                        } else {
                            setText("");
                        }
                    }
                };
            }
        };
        groupFilterComboBox.setCellFactory(cellFactory);
        // The same factory renders the closed combo box, so the selected value looks like the list
        // entries; the cell it builds never reads the ListView argument.
        groupFilterComboBox.setButtonCell(cellFactory.call(null));
        // Hidden and excluded from layout until loadGroupsAndRefresh finds at least two options.
        groupFilterComboBox.setVisible(false);
        groupFilterComboBox.setManaged(false);

        // Refresh na promjenu grupe
        groupFilterComboBox.valueProperty().addListener((obs, oldVal, newVal) -> {
            // The first setValue in loadGroupsAndRefresh moves from null to an option and is
            // followed by its own refresh(true), so skipping null here avoids sending a duplicate
            // request.
            if (newVal != null && oldVal != null) { // preskoči inicijalni null
                refresh(true);
            }
        });

        setFocus(closeBtn);

        // Everything after this point in startup runs from the type search's handler.
        getWorkLeaveTypes();
    }

    // Učitava grupe sa backenda i popunjava dropdown
    private void loadGroupsAndRefresh() {
        // Read once per load; it decides whether the all-employees entry is appended and
        // preselected.
        boolean hasGlobalPerm = new GroupSettingsHelper().getAvtConfirmWorkLeaves();

        GetManagedGroupsWithWorkLeaves getManagedGroups = new GetManagedGroupsWithWorkLeaves();
        getManagedGroups.asyncWithHandler(event -> {
            EmployeeGroupDtoResponse response = getManagedGroups.getValue();
            List<EmployeeGroupWithPendingCountDto> groups = new ArrayList<>();
            // A null response or a null list leaves groups empty, and then only the all-employees
            // entry can appear.
            if (response != null && response.getEmployeeGroupsWithPendingCount() != null) {
                groups.addAll(response.getEmployeeGroupsWithPendingCount());

                // Sortiraj po imenu grupe
                groups.sort(
                        Comparator.comparing(
                                h -> h.getGroup() == null ? null : h.getGroup().getName(),
                                Comparator.nullsLast(String::compareToIgnoreCase)
                        )
                );
            }

            List<EmployeeGroupWithPendingCountDto> options = new ArrayList<>(groups);

            if (hasGlobalPerm) {
                // This entry has a name but no guid, so refresh sends a null group guid when it is
                // selected.
                EmployeeGroupSimpleDto allGroup = new EmployeeGroupSimpleDto();
                allGroup.setName(Lbl.forKey("allEmployees"));
                options.add(new EmployeeGroupWithPendingCountDto(allGroup, null)); // Dodaj na kraj (null count)
            }

            // The dropdown appears only with two or more options; for example, a single managed
            // group without the global permission is still set and selected as the filter, but the
            // combo box stays hidden.
            if (options.size() >= 2) {
                groupFilterComboBox.setItems(FXCollections.observableArrayList(options));
                groupFilterComboBox.setVisible(true);
                groupFilterComboBox.setManaged(true);
            } else if (!options.isEmpty()) {
                groupFilterComboBox.setItems(FXCollections.observableArrayList(options));
            }

            if (!options.isEmpty()) {
                // With the global permission the last entry (all employees) is preselected;
                // otherwise the first group in sorted order is.
                groupFilterComboBox.setValue(hasGlobalPerm ? options.get(options.size() - 1) : options.get(0));
            }

            // Uses true so that an empty first result shows an empty table instead of closing the
            // view.
            refresh(true);
        });
    }

    // Šalje null ili guid od trenutne grupe
    private void refresh(Boolean firstRefresh) {
        // The selection is captured now so the handler can tell whether it is still current when
        // the response arrives.
        EmployeeGroupWithPendingCountDto selected = groupFilterComboBox.getValue();
        String groupGuid = null;
        if (selected != null && selected.getGroup() != null && selected.getGroup().getGuid() != null) {
            groupGuid = selected.getGroup().getGuid().toString();
        }

        GetUnhandledWorkLeavesV2 get = new GetUnhandledWorkLeavesV2(groupGuid);

        get.asyncWithHandler(event -> {
            // A response for a group that is no longer selected is ignored.
            if (groupFilterComboBox.getValue() != selected) {
                return;
            }

            // After a save or a series edit, an empty result means nothing is left to handle, so
            // the view closes.
            if (!firstRefresh) {
                if (get.getValue().getWorkTimes().isEmpty()) {
                    closeView();
                    return;
                }
            }

            // Rows are rebuilt from scratch, so any unsaved edits in the table are discarded.
            workLeaves.clear();

            for (WorkTimeSimpleDto workLeave : get.getValue().getWorkTimes()) {

                WorkLeaveHolder holder = new WorkLeaveHolder();
                holder.setWorkLeave(workLeave);

                // Standalone leaves get editable inputs and two checkboxes; series leaves get only
                // a button that opens the series editor.
                if (workLeave.getSeriesGuid() == null) {
                    setupTypeCombobox(holder);
                    setupStartStopInput(holder);
                    setupDurationInput(holder);

                    // kreiranje checkboxova i linkovanje
                    JFXCheckBox confirmCheckBox = new JFXCheckBox();
                    JFXCheckBox unConfirmCheckBox = new JFXCheckBox();
                    // Ticking either box clears the other, which keeps one decision per row.
                    confirmCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
                        if (newValue) unConfirmCheckBox.setSelected(false);
                    });
                    unConfirmCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
                        if (newValue) confirmCheckBox.setSelected(false);
                    });
                    holder.setConfirmCheckBox(confirmCheckBox);
                    holder.setUnconfirmCheckBox(unConfirmCheckBox);

                } else {
                    JFXButton button = Components.buttonEditUser();
                    button.setOnMouseClicked(mouseEvent -> {
                        WorkLeaveSeriesPresenter presenter = new WorkLeaveSeriesPresenter();
                        UUID series = holder.getWorkLeave().getSeriesGuid();
                        presenter.setSeriesGuid(series);

                        // After the series editor closes, the list reloads and the view closes if
                        // nothing remains.
                        presenter.setAfterCloseListener(event1 -> {
                            refresh(false);
                        });

                        presenter.attachToView(container);
                    });

                    holder.setSeriesButton(button);
                }

                workLeaves.add(holder);
            }
        });
    }

    private void getWorkLeaveTypes() {
        SearchWorkLeaveTypes searchWorkLeaveTypes = new SearchWorkLeaveTypes();
        searchWorkLeaveTypes.asyncWithHandler(event -> {
            // The types are kept both as DTOs and as guid-string and name pairs; the string is
            // parsed back in findWorkLeaveTypeDtoByGuid.
            workLeaveTypeDtos = searchWorkLeaveTypes.getValue().getItems();

            workLeaveTypes = workLeaveTypeDtos.stream()
                    .map(dto -> new SimpleDtoString(dto.getGuid().toString(), dto.getName()))
                    .collect(Collectors.toList());

            // Učitaj grupe pa osvježi
            loadGroupsAndRefresh();
        });
    }

    private void setupTypeCombobox(WorkLeaveHolder holder) {
        HorizontalComboboxDtoInput<SimpleDtoString> typeCb = new HorizontalComboboxDtoInput<>();
        typeCb.removeLabel();
        typeCb.setObjectToRepresentedName(SimpleDtoString::getDisplayedValue);

        // Popuni s dohvaćenim tipovima ako postoje
        if (workLeaveTypes != null && !workLeaveTypes.isEmpty()) {
            typeCb.replaceContent(workLeaveTypes, true);
            // The first type is preselected, so confirming a row without touching its combo box
            // uses the first type in search order.
            typeCb.setSelectedItem(0);
        }
        holder.setTypeComboBox(typeCb);
    }

    private void setupStartStopInput(WorkLeaveHolder holder) {

        HorizontalTimeDtoInput startInput = new HorizontalTimeDtoInput();
        startInput.removeLabel();
        // Starts from the leave's stored start time.
        startInput.setValue(holder.getWorkLeave().getStartTime());
        startInput.setInputWidth(100.0);
        holder.setStartInput(startInput);

    }

    private void setupDurationInput(WorkLeaveHolder holder) {

        HorizontalTextDtoInput durationInput = new HorizontalTextDtoInput();
        durationInput.removeLabel();
        // The duration is stored in milliseconds and shown in hours; for example, 27,000,000 /
        // 1000 / 60 / 60 = 7.5 hours, formatted by FormattingUtil.
        durationInput.setText(FormattingUtil.fromDoubleToString2(holder.getWorkLeave().getDuration() / 1000d / 60d / 60d));
        durationInput.setInputWidth(100.0);
        // Restricts typing to decimal numbers, so the parse in confirmWorkLeaves sees numeric
        // text.
        FormattingUtil.numericDecimalFormatter(durationInput);

        holder.setDurationInput(durationInput);

    }


    /**
     * Goes through the displayed rows and applies their edits, collecting mapped copies of the
     * confirmed and rejected rows. The first invalid row shows a message and aborts the whole
     * submission before any request is sent, although rows checked earlier keep the edits already
     * applied.
     */
    public void confirmWorkLeaves(ActionEvent actionEvent) {

        List<WorkTimeDto> workLeaves = new ArrayList<>();

        // koliko je označeno kao nepotvrđeno
        int unconfirmed = 0;

        for (WorkLeaveHolder wlh : tableWorkLeaves.getItems()) {
            // Series rows have no checkboxes and are handled in the series editor.
            if (wlh.getWorkLeave().getSeriesGuid() != null) continue;

            // nelogičan odabir (oba označena)
            if (wlh.getConfirmCheckBox().isSelected() && wlh.getUnconfirmCheckBox().isSelected()) {
                Components.showSnackbar(Lbl.forKey("infoIllogicalSelections"));
                return;
            }

            if (wlh.getConfirmCheckBox().isSelected()) {
                wlh.getWorkLeave().setConfirmed(true);

                // A confirmed row needs both a start time and a non-empty duration.
                if (wlh.getStartInput().getValue() != null && !wlh.getDurationInput().getText().isEmpty()) {
                    if (wlh.getTypeComboBox().getSelectedObject() == null) {
                        Components.showSnackbar(Lbl.forKey("infoMissingTypeOfAbsence"));
                        return;
                    }
                    // Start is the start of the leave's day plus the entered time of day; for
                    // example, 08:30 adds 30,600,000 ms.
                    wlh.getWorkLeave().setStartTime(DateTimeUtil.getStartOfDay(wlh.getWorkLeave().getDate()) + DateTimeUtil.localTimeToMillis(wlh.getStartInput().getValue()));

                    try {
                        // End is the start plus hours times 3,600,000; for example, "7.5" adds
                        // 27,000,000 ms, and the cast drops any fraction of a millisecond.
                        wlh.getWorkLeave().setEndTime((long) (wlh.getWorkLeave().getStartTime() + FormattingUtil.fromStringToDouble2(wlh.getDurationInput().getText()) * 60d * 60d * 1000d));
                    } catch (ParseException e) {
                        Components.showSnackbar(Lbl.forKey("infoInvalidInputs"));
                        return;
                    }

                    // Maps the chosen guid back to its DTO; this gives null when no loaded type
                    // matches.
                    wlh.getWorkLeave().setWorkLeaveType(findWorkLeaveTypeDtoByGuid(wlh.getTypeComboBox().getSelectedObject().getValue()));

                    // The mapped copy is what gets sent, while the holder's DTO keeps the edited
                    // values.
                    workLeaves.add(DtoDozer.mapIt(wlh.getWorkLeave(), WorkTimeDto.class));
                } else {
                    Components.showSnackbar(Lbl.forKey("infoEnterAllRequiredData"));
                    return;
                }

                // ako je označen unconfirm checkbox
            } else if (wlh.getUnconfirmCheckBox().isSelected()) {
                // Rejected rows skip input validation and are sent with their current values.
                wlh.getWorkLeave().setConfirmed(false);
                unconfirmed++;
                workLeaves.add(DtoDozer.mapIt(wlh.getWorkLeave(), WorkTimeDto.class));

            } else {
                // ako ništa nije označeno, ne šalje se
                wlh.getWorkLeave().setConfirmed(null);
            }
        }

        if (workLeaves.size() > 0) {
            // dijalog za potvrdu nepotvrđenih
            if (unconfirmed > 0) {
                ConfirmationPromptPresenter confirmPresenter = new ConfirmationPromptPresenter();
                confirmPresenter.setTitle(Lbl.forKey("confirmationUC"));
                confirmPresenter.setContent(unconfirmed + " " + Lbl.forKey("workLeaveConfirmationWarning"));
                confirmPresenter.setOverridenDocumentationId("d51aee1d-2e66-4231-97a7-cf6f9a76acfc");
                confirmPresenter.setComponentReadableName(Lbl.forKey("confirmUC"));
                confirmPresenter.setOkClicked(event -> {
                    // The list captured here is sent only if the user confirms.
                    confirmWorkLeavesWithCheck(workLeaves);
                });
                confirmPresenter.attachToView(container);
            } else {
                confirmWorkLeavesWithCheck(workLeaves);
            }
        } else {
            Components.showSnackbar(Lbl.forKey("selectAtLeastOneItem"));
        }

    }

    // provjera preklapanja prije potvrde
    private void confirmWorkLeavesWithCheck(List<WorkTimeDto> workLeaves) {
        // Only confirmed entries are checked for overlaps; rejected ones go straight into the
        // final request.
        List<WorkTimeDto> workTimesToCheck = new ArrayList<>();
        workTimesToCheck.addAll(workLeaves.stream().filter(wt -> BooleanUtils.isTrue(wt.getConfirmed())).collect(Collectors.toList()));

        CheckWorkLeave check = new CheckWorkLeave(workTimesToCheck);
        check.asyncWithHandler(checkEvent -> {
            // Any conflict blocks the whole submission, rejections included, and the prompt lists
            // the conflicts; nothing is saved.
            if (check.getValue().getWorkTimeConflicts() != null && !check.getValue().getWorkTimeConflicts().isEmpty()) {
                ConfirmationPromptPresenter presenter = new ConfirmationPromptPresenter();
                presenter.setTitle(Lbl.forKey("conflictUC"));
                presenter.setYesButtonText(Lbl.forKey("okUC"));
                presenter.setContent(Lbl.forKey("workLeaveIsOverlappingPrompt"));
                presenter.removeNoButton();
                presenter.insertComponent(
                        WorktimeConflictHelper.generateComponent(
                                check.getValue().getWorkTimeConflicts())
                );
                presenter.attachToView(getContainer());
            } else {
                confirmWorkLeavesBare(workLeaves);
            }
        });
    }

    private void confirmWorkLeavesBare(List<WorkTimeDto> workLeaves) {
        // After saving, refresh(false) reloads the rows and closes the view if none remain.
        new ConfirmWorkLeaves(workLeaves).asyncWithHandler(event -> {
            refresh(false);
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
        });
    }

    private WorkLeaveTypeDto findWorkLeaveTypeDtoByGuid(String uuid) {
        // Types not loaded yet gives null, the same result as no match.
        if (workLeaveTypeDtos == null) return null;

        // A linear scan that parses the given string with UUID.fromString for each comparison,
        // which throws IllegalArgumentException on a malformed string.
        return workLeaveTypeDtos.stream()
                .filter(dto -> dto.getGuid().equals(UUID.fromString(uuid)))
                .findFirst()
                .orElse(null);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Ne koristi se
    }

    @Override
    public Pane getContainer() {
        // Also serves as the host pane for every prompt this screen opens.
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("confirmLeavesOfAbsenceUC");
    }
}
