/*
 * Shows a paged, searchable table of employees with quick filters for active status, gender, type
 * of employment and job title, plus extra columns and filters built at runtime from a
 * server-provided layout and custom field definitions. initializePresenter wires the container's
 * search, paging, reset and back controls, binds the table to a sorted view over a filtered view
 * of the employees list, then runs a first search and the setup methods. Each filter change ends
 * in refresh, which copies the combobox state into fields, starts an asynchronous employee search
 * for the current page and refills the list in the response handler. Edit and overview screens
 * open as child presenters attached to the container, and their listeners refresh the list when
 * they finish.
 */
package solutions.lunalabs.blagajna.base.employees.employees;

import com.jfoenix.controls.JFXButton;

import java.math.BigDecimal;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.ObservableValueBase;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

import solutions.lunalabs.blagajna.base.employees.employees.editemployee.EditEmployeePresenter;
import solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.EmployeeOverviewPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.nastavitvesifrant.jobtitle.selectjobtitle.SelectJobTitlePresenter;
import solutions.lunalabs.blagajna.base.util.CustomFieldUtil;
import solutions.lunalabs.blagajna.base.util.GenericDataUtil;
import solutions.lunalabs.blagajna.infrastructure.adapters.DateColumnCallback;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomFields;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetNativeLayout;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchEmployeesWithNRE;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchTypeOfEmployments;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.MainListContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleDtoString;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleEnumString;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.enums.CustomFieldGroup;
import solutions.lunalabs.hermes.enums.Gender;
import solutions.lunalabs.hermes.enums.LinkedEntityType;
import solutions.lunalabs.hermes.enums.ScreenType;
import solutions.lunalabs.hermes.model.common.customfield.CustomFieldDto;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.basic.JobTitleDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.TypeOfEmploymentDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleWithNREDto;
import solutions.lunalabs.hermes.model.generic.data.NativeRowEntryDto;
import solutions.lunalabs.hermes.model.generic.layout.ViewDataDisplayDto;
import solutions.lunalabs.hermes.model.generic.layout.ViewDataDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;
import solutions.lunalabs.hermes.transport.codelist.codelist.CustomFieldDtoResponse;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoResponse;
import solutions.lunalabs.hermes.transport.generic.GenericDtoResponse;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.NumbersUtil;
import solutions.lunalabs.hermes.utils.SimpleCustomFieldUtil;
import solutions.lunalabs.hermes.utils.StringConvert;
import solutions.lunalabs.hermes.utils.StringUtils;

public class EmployeesPresenter extends LPresenter {

    /**
     * Last text given by the container's search listener; null until the user searches, and passed
     * to the employee search as is.
     */
    private String searchString;

    /**
     * Recomputed by setFilterActive before each search; null means the search does not filter on
     * active state.
     */
    private Boolean filterActive;
    /**
     * Recomputed by setFilterGender before each search; null means no gender filter.
     */
    private Gender filterGender;

    // QUICK FILTERS
    @FXML
    private MainListContainer<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>> parentContainer;
    /**
     * Filled from Components.yesNoSimpleStringWithValue; an item whose value is empty clears the
     * active filter (see setFilterActive).
     */
    @FXML
    private HorizontalComboboxDtoInput<SimpleDtoString> comboboxActive;
    @FXML
    private HorizontalComboboxDtoInput<SimpleEnumString<Gender>> comboboxGender;
    @FXML
    private HorizontalComboboxDtoInput<TypeOfEmploymentDto> comboboxTypeOfEmployment;
    /**
     * The chosen JobTitleDto is kept as the selected object and sent to the search; the text field
     * only shows its name.
     */
    @FXML
    private HorizontalTextFieldSearchDtoButton<JobTitleDto> jobTitleSearch;

    // TABLE HEADERS & COLUMNS
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>, String> colIdentification;
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>, String> colFullName;
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>, String> colMail;
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>, String> colCurrentJobTitle;
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>, String> colTypeOfEmployment;
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>, Date> colEmploymentStartDate;
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>, String> colWorkingLeaveLeftover;
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>, String> colWorkingLeaveThisYear;
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>, String> colStoredHours;
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>, JFXButton> colEdit;

    // TABLE STUFF
    private ObservableList<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>> employees;
    /**
     * The predicate always returns true, so every loaded row is shown; filtering happens on the
     * server through refresh.
     */
    private FilteredList<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>> filteredData;

    @Override
    public void initializePresenter(URL url, ResourceBundle rb) {
        // Stores the term and searches again from the first page; the second listener argument is
        // not used here.
        parentContainer.setSearchListener((searchString, whole) -> {
            this.searchString = searchString;
            refresh();
        });
        parentContainer.getNameLbl().setText(Lbl.forKey("employeesUC"));

        parentContainer.getBackButton().setOnMouseReleased(event -> closeView());

        // Uses refresh(false) so the page number the container just set is kept instead of being
        // reset to the first page.
        parentContainer.setPageChangedListener(() -> refresh(false));
        // Runs a new search from the first page; this presenter does not clear the filter controls
        // here.
        parentContainer.addResetFiltersButton(event -> refresh());

        //table
        employees = FXCollections.observableArrayList();
        filteredData = new FilteredList<>(this.employees, p -> true);
        SortedList<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>> sortedData = new SortedList<>(filteredData);
        // Binding to the table's comparator makes header clicks sort the rows; this sorts only the
        // rows of the loaded page.
        sortedData.comparatorProperty().bind(parentContainer.getTable().comparatorProperty());
        parentContainer.getTable().setItems(sortedData);
        // identification
        colIdentification.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getIdentification()));
        // full name
        colFullName.setCellValueFactory(cellData -> new SimpleStringProperty(StringUtils.getPersonName(cellData.getValue().getEntity())));
        // mail
        colMail.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getMail()));
        // current job title
        colCurrentJobTitle.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getCurrentJobTitleString()));
        // type of employment
        colTypeOfEmployment.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getEmploymentTypeString()));
        // employment start date
        DateColumnCallback<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>> dateColumnCallback = new DateColumnCallback<>("dd.MM.yyyy");
        // The cell factory formats the Date as "dd.MM.yyyy"; the value factory below returns null
        // when there is no start date, so the cell stays empty.
        colEmploymentStartDate.setCellFactory(dateColumnCallback);
        colEmploymentStartDate.setCellValueFactory(cellData -> {
            if (cellData.getValue().getEntity().getEmploymentStart() != null) {
                return new ReadOnlyObjectWrapper(cellData.getValue().getEntity().getEmploymentStart());
            }
            return null;
        });
        // working leave leftover
        colWorkingLeaveLeftover.setCellValueFactory(cellData -> new SimpleStringProperty(NumbersUtil.toString(cellData.getValue().getEntity().getWorkingLeaveLeftover())));
        // working leave this year
        colWorkingLeaveThisYear.setCellValueFactory(cellData -> new SimpleStringProperty(NumbersUtil.toString(cellData.getValue().getEntity().getWorkingLeaveThisYear())));
        // stored hours
        colStoredHours.setCellValueFactory(cellData -> new SimpleStringProperty(DecimalUtil.formatBigDecimal(
                cellData.getValue().getEntity().getStoredHours() != null ? cellData.getValue().getEntity().getStoredHours() : BigDecimal.ZERO, 2)));
        // edit button
        colEdit.setCellValueFactory(new PropertyValueFactory<>("button"));

        // double click opens the overview of the selected employee
        parentContainer.getTable().setOnMousePressed(event -> {
            // Needs the primary button and a click count of 2; the selected row can be null when
            // the click lands outside any row, so the overview opens only for an actual employee.
            if (event.isPrimaryButtonDown()) {
                if (event.getClickCount() == 2) {
                    ActionableDtoRowHolder<EmployeeSimpleWithNREDto> selectedRow = parentContainer.getTable().getSelectionModel().getSelectedItem();
                    EmployeeSimpleWithNREDto employee = selectedRow != null ? selectedRow.getEntity() : null;
                    if (employee != null) {
                        showOverview(employee.getGuid());
                    }
                }
            }
        });

        // Opens a single-select job title picker; picking an item stores it, shows its name and
        // searches again from the first page.
        jobTitleSearch.getSearchButton().setOnAction(actionEvent -> {
            SelectJobTitlePresenter presenter = new SelectJobTitlePresenter();
            presenter.disableMultiselect();
            presenter.setItemSelectedListener(new DtoItemSelectedListener<JobTitleDto>() {
                @Override
                public void selectedItem(JobTitleDto singleItem) {
                    jobTitleSearch.setSelectedObject(singleItem);
                    jobTitleSearch.setText(singleItem.getName());
                    refresh();
                }
            });
            presenter.attachToView(parentContainer);
        });
        // Clearing removes both the stored object and the shown text, so the next search has no
        // job title filter.
        jobTitleSearch.getClearButton().setOnAction(event -> {
            jobTitleSearch.setSelectedObject(null);
            jobTitleSearch.setText("");
            refresh();
        });

        // The first search runs before the comboboxes have items, so all quick filters are null
        // for it; generic and custom columns are added later, as their own async responses arrive.
        refresh();
        setupComboboxes();
        setupGenericColumns();
        setupCustomFields();

        // Puts keyboard focus in the search field so the user can type right away.
        setFocus(parentContainer.getSearchPresenter().getIskanjeField());
    }

    /**
     * Sets how items are displayed, fills the active combobox, attaches refresh to each selection
     * change, then loads employment types from the server.
     */
    private void setupComboboxes() {
        comboboxActive.setObjectToRepresentedName(SimpleDtoString::getDisplayedValue);
        comboboxTypeOfEmployment.setObjectToRepresentedName(TypeOfEmploymentDto::getName);

        comboboxActive.replaceContent(Components.yesNoSimpleStringWithValue(), true);
        comboboxActive.setSelectionListener(event -> {
            refresh();
        });
        comboboxTypeOfEmployment.setSelectionListener(event -> {
            refresh();
        });

        setupGender();

        SearchTypeOfEmployments searchTypeOfEmployments = new SearchTypeOfEmployments();
        // The handler runs when the lookup completes; each response item is mapped by DtoDozer
        // into a TypeOfEmploymentDto before it replaces the combobox content.
        searchTypeOfEmployments.asyncWithHandler(event -> {
            // Each item of the response is mapped to TypeOfEmploymentDto.
            CodeListDtoResponse<TypeOfEmploymentDto> response = searchTypeOfEmployments.getValue();

            comboboxTypeOfEmployment.replaceContent(response.getItems().stream()
                    .map(n -> DtoDozer.mapIt(n, TypeOfEmploymentDto.class)).collect(Collectors.toList()), true);
        });
    }

    private void setupGender() {
        comboboxGender.setObjectToRepresentedName(SimpleEnumString::getDisplayedValue);
        // Offers the three Gender values, each labelled by StringConvert.fromGender; the selected
        // key becomes filterGender.
        comboboxGender.replaceContent(Arrays.asList(
                new SimpleEnumString<>(Gender.MALE, StringConvert.fromGender(Gender.MALE)),
                new SimpleEnumString<>(Gender.FEMALE, StringConvert.fromGender(Gender.FEMALE)),
                new SimpleEnumString<>(Gender.OTHER, StringConvert.fromGender(Gender.OTHER))), true);
        comboboxGender.setSelectionListener(event -> {
            refresh();
        });
    }

    /**
     * Asks for the layout of the employee list screen; when displays are returned, null entries
     * are dropped and the rest are sorted by position, so columns are added in ascending position
     * order.
     */
    private void setupGenericColumns() {
        GetNativeLayout getViewData = new GetNativeLayout(LinkedEntityType.EMPLOYEE, ScreenType.LIST);
        getViewData.asyncWithHandler(event -> {
            GenericDtoResponse response = getViewData.getValue();

            ViewDataDto viewDataDto = response.getViewComponent();
            if (viewDataDto != null && viewDataDto.getViewDataDisplays() != null) {
                viewDataDto.getViewDataDisplays().stream().filter(Objects::nonNull).sorted(Comparator.comparing(ViewDataDisplayDto::getPosition))
                        .forEach(this::createGenericColumn);
            }
        });
    }

    /**
     * Adds a read-only column for one layout display; its cells show a Label whose text comes from
     * the employee's native row entry matching that display's cell.
     */
    private void createGenericColumn(ViewDataDisplayDto viewDataDisplay) {
        TableColumn<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>, Label> column = new TableColumn<>();
        column.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>, Label>, ObservableValue<Label>>() {
            @Override
            public ObservableValue<Label> call(TableColumn.CellDataFeatures<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>, Label> cellData) {
                // getValue builds a fresh Label on every read, so the text always reflects the
                // current row data; no change events are fired.
                return new ObservableValueBase<Label>() {
                    @Override
                    public Label getValue() {
                        Label label = new Label();
                        // Clearing the default style classes leaves only label-normalWeight on the
                        // cell label.
                        label.getStyleClass().clear();
                        label.getStyleClass().add("label-normalWeight");

                        if (cellData.getValue().getEntity().getNativeRowEntries() != null) {
                            // Picks the first entry whose native cell display id equals the guid
                            // of this display's native cell; other entries of the row are ignored.
                            NativeRowEntryDto entry = cellData.getValue().getEntity().getNativeRowEntries().stream().filter(n -> n.getNativeCellDisplayId().equals(viewDataDisplay.getNativeCellDisplay().getGuid())).findFirst().orElse(null);
                            if (entry != null) {
                                // A single linked row shows its display name; for a multiselect
                                // cell the number of links is shown instead, e.g. three links give
                                // "3" and no link list gives "0"; in any other case the label
                                // stays blank.
                                if (entry.getRowEntry() != null) {
                                    label.setText(GenericDataUtil.getDisplayName(entry.getRowEntry()));
                                } else if (BooleanUtils.isTrue(viewDataDisplay.getNativeCellDisplay().getMultiselect())) {
                                    if (entry.getNativeMultiLinks() != null) {
                                        label.setText(String.valueOf(entry.getNativeMultiLinks().size()));
                                    } else {
                                        label.setText("0");
                                    }
                                }
                            }
                        }
                        return label;
                    }
                };
            }
        });
        column.setText(viewDataDisplay.getNativeCellDisplay().getLabel());
        // Inserting at size - 1 keeps the table's last column at the end: with columns [A, B,
        // Last] the new one goes to index 2, giving [A, B, New, Last].
        parentContainer.getTable().getColumns().add(parentContainer.getTable().getColumns().size() - 1, column);
    }

    /**
     * Loads the custom fields of the employees group; when at least one exists it builds both list
     * columns and filter controls from the same list.
     */
    private void setupCustomFields() {
        GetCustomFields getCustomFields = new GetCustomFields(CustomFieldGroup.EMPLOYEES);
        getCustomFields.asyncWithHandler(event -> {
            CustomFieldDtoResponse response = getCustomFields.getValue();
            List<CustomFieldDto> customFields = response.getCustomFields();

            if (customFields.size() > 0) {
                createCustomColumns(customFields);
                createCustomFilters(customFields);
            }
        });
    }

    /**
     * Only fields marked showOnList get a column; each cell text is computed by
     * CustomFieldUtil.updateCell from the row's custom field values.
     */
    private void createCustomColumns(List<CustomFieldDto> customFields) {
        for (CustomFieldDto field : customFields) {
            if (BooleanUtils.isTrue(field.getShowOnList())) {
                TableColumn<ActionableDtoRowHolder<EmployeeSimpleWithNREDto>, String> column = new TableColumn<>();
                column.setMinWidth(50);
                // The style class comes from SimpleCustomFieldUtil.alignText for the field, which
                // sets how the cell text is aligned.
                column.getStyleClass().add(SimpleCustomFieldUtil.alignText(field));
                column.setText(field.getName());
                column.setCellValueFactory(cellData -> new SimpleStringProperty(CustomFieldUtil.updateCell(cellData.getValue().getEntity().getObjectCustomFields(), field)));
                // Sorting is turned off for these columns, so header clicks do not reorder rows by
                // them.
                column.setSortable(false);
                // Placed before the last column, like the generic columns, so the last column
                // stays at the end.
                parentContainer.getTable().getColumns().add(parentContainer.getTable().getColumns().size() - 1, column);
            }
        }
    }

    private void createCustomFilters(List<CustomFieldDto> customFields) {
        // The listener must be set before the filters are created, because createCustomFilters
        // receives it through getEngageFiltersListener.
        setEngageFiltersListener(this::refresh);
        CustomFieldUtil.createCustomFilters(parentContainer.getCustomFiltersContainer(), customFields, getEngageFiltersListener());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("employeesUC");
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    // PUBLIC
    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    public void addNew(ActionEvent actionEvent) {
        // A null employee opens the edit view for creating a new employee.
        showEditView(null);
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    // PRIVATE
    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private void showEditView(EmployeeSimpleWithNREDto employee) {
        // Opens the edit view for an existing employee by guid, or for a new one when employee is
        // null.
        EditEmployeePresenter editEmployeePresenter = new EditEmployeePresenter();
        if (employee != null) {
            editEmployeePresenter.setEmployee(employee.getGuid());
        } else {
            editEmployeePresenter.setEmployee(null);
        }
        // After an edit the current page is reloaded; after an add the new employee's overview
        // opens and the list searches again from the first page.
        editEmployeePresenter.setActionListener(new ActionListener<EmployeeDto>() {
            @Override
            public void edited() {
                refresh(false);
            }

            @Override
            public void added(EmployeeDto employee) {
                showOverview(employee.getGuid());
                refresh();
            }
        });
        editEmployeePresenter.attachToView(parentContainer);
    }

    /**
     * Opens the overview for the given guid; closing it reloads the current page so changes made
     * there show up in the list.
     */
    private void showOverview(UUID guid) {
        EmployeeOverviewPresenter employeeOverviewPresenter = new EmployeeOverviewPresenter();
        employeeOverviewPresenter.setEmployee(guid);
        employeeOverviewPresenter.setAfterCloseListener(event -> {
            refresh(false);
        });
        employeeOverviewPresenter.attachToView(parentContainer);
    }

    private void refresh() {
        refresh(true);
    }

    /**
     * Resets paging only when firstPage is true, refreshes the filter fields, then searches with
     * the current search text, quick filters, custom filter values and page info.
     */
    private void refresh(boolean firstPage) {
        if (firstPage) {
            parentContainer.resetPageNumber();
        }
        setFilterActive();
        setFilterGender();

        SearchEmployeesWithNRE searchEmployees = new SearchEmployeesWithNRE(searchString, filterActive, filterGender,
                comboboxTypeOfEmployment.getSelectedObject(), jobTitleSearch.getSelectedObject(), parentContainer.getPageInfo());
        searchEmployees.setCustomFilters(CustomFieldUtil.getCustomFilterValues(parentContainer.getCustomFiltersContainer()));
        searchEmployees.asyncWithHandler(event -> {
            EmployeeDtoResponse response = searchEmployees.getValue();
            // The page info from the response is stored back so the container's paging controls
            // match the returned page.
            parentContainer.setPageInfo(response.getPageInfo());

            // The list is cleared inside the handler, so the old rows stay visible until the
            // response arrives; a null employee list leaves the table empty.
            employees.clear();
            if (response.getEmployeesWithNRE() != null) {
                for (EmployeeSimpleWithNREDto employee : response.getEmployeesWithNRE()) {
                    ActionableDtoRowHolder<EmployeeSimpleWithNREDto> eh = ActionableDtoRowHolder.create(employee, Components.buttonEditUser());
                    // Each row's edit button opens the edit view for that row's own entity.
                    eh.getButton().setOnAction(actionEvent -> showEditView(eh.getEntity()));
                    employees.add(eh);
                }
            }
        });
    }

    /**
     * Maps the active combobox to filterActive: a value of "yesUC" gives true, any other non-empty
     * value gives false, and an empty value or no selection gives null.
     */
    private void setFilterActive() {
        SimpleDtoString selectedItem = comboboxActive.getSelectedObject();
        if (selectedItem != null) {
            if (selectedItem.getValue().isEmpty()) {
                filterActive = null;
            } else {
                filterActive = "yesUC".equals(selectedItem.getValue());
            }
        } else {
            filterActive = null;
        }
    }

    /**
     * Copies the selected Gender key, or null when nothing is selected.
     */
    private void setFilterGender() {
        SimpleEnumString<Gender> selectedItem = comboboxGender.getSelectedObject();
        if (selectedItem != null) {
            filterGender = selectedItem.getKey();
        } else {
            filterGender = null;
        }
    }
}
