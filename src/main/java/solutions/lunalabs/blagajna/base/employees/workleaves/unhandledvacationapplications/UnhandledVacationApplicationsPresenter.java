/*
 * Shows pending vacation applications in a sortable table, filtered by an employee-group picker,
 * and opens a decision view on double-click. Setup wires the columns and an observable list
 * wrapped in FilteredList and SortedList. loadGroupsAndRefresh then fetches the managed groups
 * asynchronously and picks a default group. Setting the picker's value fires its listener, which
 * calls refresh to reload the list for that group's guid; refresh runs again whenever a decision
 * view closes.
 */
package solutions.lunalabs.blagajna.base.employees.workleaves.unhandledvacationapplications;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

import solutions.lunalabs.blagajna.base.employees.workleaves.decidevacationapplication.DecideVacationApplicationPresenter;
import solutions.lunalabs.blagajna.infrastructure.adapters.DateColumnCallback;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetManagedGroupsWithVacationApplications;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetUnhandledVacationApplicationsV2;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.model.employee.VacationApplicationDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeGroupSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeGroupWithPendingCountDto;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;
import solutions.lunalabs.hermes.transport.groups.EmployeeGroupDtoResponse;
import solutions.lunalabs.hermes.utils.StringUtils;

public class UnhandledVacationApplicationsPresenter extends CloseablePresenter {

    @FXML
    private JFXButton close;

    @FXML
    private StackPane container;

    @FXML
    private TableView<ActionableDtoRowHolder<VacationApplicationDto>> tableApplications;

    @FXML
    private TableColumn<ActionableDtoRowHolder<VacationApplicationDto>, Date> colRequested;

    @FXML
    private TableColumn<ActionableDtoRowHolder<VacationApplicationDto>, String> colEmployee;

    @FXML
    private TableColumn<ActionableDtoRowHolder<VacationApplicationDto>, Date> colStartTime;

    @FXML
    private TableColumn<ActionableDtoRowHolder<VacationApplicationDto>, Date> colEndTime;

    @FXML
    private ComboBox<EmployeeGroupWithPendingCountDto> groupFilterComboBox;

    /**
     * Backing list that refresh clears and refills; the table sees it only through the filtered
     * and sorted wrappers built in initializePresenter.
     */
    private ObservableList<ActionableDtoRowHolder<VacationApplicationDto>> vacationApplications;
    private FilteredList<ActionableDtoRowHolder<VacationApplicationDto>> vacationApplicationsFilteredData;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        DateColumnCallback<ActionableDtoRowHolder<VacationApplicationDto>> dateColumnCallback = new DateColumnCallback<>();
        // Each date column's value factory returns null when the entity has no timestamp, which
        // leaves the cell empty.
        colRequested.setCellFactory(dateColumnCallback);
        colRequested.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getEntity().getRequested();
            if (time != null) return new ReadOnlyObjectWrapper<>(new Date(time));
            return null;
        });
        // Start and end share this one callback with a day-month-year pattern, while the requested
        // column uses the no-argument callback.
        DateColumnCallback<ActionableDtoRowHolder<VacationApplicationDto>> dateColumnCallback2 = new DateColumnCallback<>("dd. MM. yyyy");
        colStartTime.setCellFactory(dateColumnCallback2);
        colStartTime.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getEntity().getStart();
            if (time != null) return new ReadOnlyObjectWrapper<>(new Date(time));
            return null;
        });
        colEndTime.setCellFactory(dateColumnCallback2);
        colEndTime.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getEntity().getFinish();
            if (time != null) return new ReadOnlyObjectWrapper<>(new Date(time));
            return null;
        });
        colEmployee.setCellValueFactory(cellData -> new SimpleStringProperty(StringUtils.getPersonName(cellData.getValue().getEntity().getCreatedBy())));
        // A double press of the primary button opens the decision view for the selected row; with
        // nothing selected it does nothing.
        tableApplications.setOnMousePressed(event -> {
            if (event.isPrimaryButtonDown() && event.getClickCount() == 2) {
                ActionableDtoRowHolder<VacationApplicationDto> selectedItem = tableApplications.getSelectionModel().getSelectedItem();

                if (selectedItem != null) {
                    handleVacationApplication(selectedItem.getEntity());
                }
            }
        });

        vacationApplications = FXCollections.observableArrayList();
        // The predicate accepts every row; narrowing by group happens through the guid that
        // refresh sends with its request.
        vacationApplicationsFilteredData = new FilteredList<>(vacationApplications, p -> true);
        SortedList<ActionableDtoRowHolder<VacationApplicationDto>> sortedData = new SortedList<>(vacationApplicationsFilteredData);
        // Binding to the table's comparator lets header clicks sort the rows without reordering
        // vacationApplications itself.
        sortedData.comparatorProperty().bind(tableApplications.comparatorProperty());
        tableApplications.setItems(sortedData);

        // Setup groupFilterComboBox custom cell factory
        Callback<ListView<EmployeeGroupWithPendingCountDto>, ListCell<EmployeeGroupWithPendingCountDto>> cellFactory =
            listView -> new ListCell<>() {
                @Override
                protected void updateItem(EmployeeGroupWithPendingCountDto item, boolean empty) {
                    super.updateItem(item, empty);
                    if (empty || item == null) {
                        setText("");
                    } else {
                        // An item shows its group name plus the pending count in parentheses when
                        // present, e.g. "Sales (3)"; the all-employees entry has a null count and
                        // so shows the bare name.
                        if (item.getGroup() != null) {
                            setText(item.getPendingCount() != null ?
                                    item.getGroup().getName() + " (" + item.getPendingCount() + ")" :
                                    item.getGroup().getName());
                        } else {
                            setText("");
                        }
                    }
                }
            };
        groupFilterComboBox.setCellFactory(cellFactory);
        // The factory ignores its ListView argument, so calling it with null is enough to make the
        // cell shown in the closed combo box.
        groupFilterComboBox.setButtonCell(cellFactory.call(null));
        // Hidden and left out of layout until loadGroupsAndRefresh finds at least two options.
        groupFilterComboBox.setVisible(false);
        groupFilterComboBox.setManaged(false);

        // A null value is skipped, so clearing the selection does not reload; every non-null
        // selection, including the default set after loading, triggers refresh.
        groupFilterComboBox.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                refresh();
            }
        });

        setFocus(close);

        loadGroupsAndRefresh();
    }

    private void loadGroupsAndRefresh() {
        GroupSettingsHelper groupSettingsHelper = new GroupSettingsHelper();
        // Read once before the async call starts and captured by the handler below.
        boolean hasGlobalPerm = groupSettingsHelper.getAvtConfirmVacations();

        GetManagedGroupsWithVacationApplications getManagedGroups = new GetManagedGroupsWithVacationApplications();
        getManagedGroups.asyncWithHandler(event -> {
            EmployeeGroupDtoResponse response = getManagedGroups.getValue();
            List<EmployeeGroupWithPendingCountDto> groups = new ArrayList<>();

            if (response != null && response.getEmployeeGroupsWithPendingCount() != null) {
                groups.addAll(response.getEmployeeGroupsWithPendingCount());
                // Sorted by group name ignoring case, with entries lacking a group or a name
                // placed last.
                groups.sort(Comparator.comparing(h -> h.getGroup() == null ? null : h.getGroup().getName(),
                    Comparator.nullsLast(String::compareToIgnoreCase)));
            }

            // Add "All employees" option if user has permission
            List<EmployeeGroupWithPendingCountDto> options = new ArrayList<>(groups);
            if (hasGlobalPerm) {
                EmployeeGroupSimpleDto allGroup = new EmployeeGroupSimpleDto();
                allGroup.setName(Lbl.forKey("allEmployees"));
                // This entry wraps a new group object with only its name set; refresh sends a null
                // group guid whenever the selected group carries no guid.
                EmployeeGroupWithPendingCountDto allOption = new EmployeeGroupWithPendingCountDto(allGroup, null);
                options.add(allOption);
            }

            // Example: one managed group plus the global permission gives two options, so the
            // picker is shown and defaults to the appended all-employees entry; one group without
            // the permission stays hidden but is still selected.
            if (options.size() >= 2) {
                groupFilterComboBox.setItems(FXCollections.observableArrayList(options));
                groupFilterComboBox.setVisible(true);
                groupFilterComboBox.setManaged(true);
            } else if (!options.isEmpty()) {
                // Populate but keep hidden (single group)
                groupFilterComboBox.setItems(FXCollections.observableArrayList(options));
            }

            // Default selection: "All employees" (last item) if user has global permission, else first group
            if (!options.isEmpty()) {
                // Setting the value fires the valueProperty listener, which performs the first
                // load; with no options this is skipped and the table stays empty.
                if (hasGlobalPerm) {
                    groupFilterComboBox.setValue(options.get(options.size() - 1));
                } else {
                    groupFilterComboBox.setValue(options.get(0));
                }
            }

        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("getUnhandledVacationApplicationsUC");
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {

    }

    @Override
    public Pane getContainer() {
        return container;
    }

    private void refresh() {
        EmployeeGroupWithPendingCountDto selected = groupFilterComboBox.getValue();
        // Falls back to a null guid when nothing is selected or the group or its guid is missing.
        String groupGuid = (selected != null && selected.getGroup() != null && selected.getGroup().getGuid() != null)
                ? selected.getGroup().getGuid().toString()
                : null;

        GetUnhandledVacationApplicationsV2 get = new GetUnhandledVacationApplicationsV2(groupGuid);
        get.asyncWithHandler(event -> {
            // A response for a group that is no longer selected is ignored.
            if (groupFilterComboBox.getValue() != selected) {
                return;
            }
            WorkTimeDtoResponse response = get.getValue();
            // The list is cleared before the response is checked, so a missing response or list
            // leaves an empty table rather than the previous rows.
            vacationApplications.clear();
            if (response != null && response.getVacationApplicationsDto() != null) {
                for (VacationApplicationDto dto : response.getVacationApplicationsDto()) {
                    vacationApplications.add(ActionableDtoRowHolder.create(dto));
                }
            }
        });
    }

    private void handleVacationApplication(VacationApplicationDto vacationApplicationDto) {
        DecideVacationApplicationPresenter decideVacationApplicationPresenter = new DecideVacationApplicationPresenter();
        // The decision view gets the application guid as a string and is attached over this
        // presenter's container; closing it reloads the list for whichever group is selected then.
        decideVacationApplicationPresenter.setVacationApplication(String.valueOf(vacationApplicationDto.getGuid()));
        decideVacationApplicationPresenter.setAfterCloseListener(event -> refresh());
        decideVacationApplicationPresenter.attachToView(this.container);
    }
}
