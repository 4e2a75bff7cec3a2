/*
 * Fills an employment form from an EmploymentDto and writes the form back on save.
 * initializePresenter sets up the number formatters, the table columns, the asynchronously loaded
 * employment types and the job title picker. setEmployment then copies the DTO into the inputs and
 * the three tables, and editClicked copies everything back into that same DTO, or into a new one,
 * before notifying the action listener and closing. The edit button's disabled state is shared
 * state: disableEdit sets it, and both the save path and the double-click editing of travel
 * distances check it. Table rows are added through child popups attached to this popup's
 * container.
 */
package solutions.lunalabs.blagajna.base.employees.employees.editemployee.editemployment;

import com.jfoenix.controls.JFXButton;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.employees.employees.editemployee.editemployment.addemploymenttimeperweek.AddEmploymentTimePerWeekPresenter;
import solutions.lunalabs.blagajna.base.employees.employees.editemployee.editemployment.addtraveldistancetowork.AddTravelDistanceToWorkPresenter;
import solutions.lunalabs.blagajna.base.employees.employees.editemployee.editemployment.addworkingleave.AddWorkingLeavePresenter;
import solutions.lunalabs.blagajna.base.nastavitve.nastavitvesifrant.jobtitle.selectjobtitle.SelectJobTitlePresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchTypeOfEmployments;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.employee.basic.JobTitleDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentTimePerWeekDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentTravelDistanceToWorkDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentYearlyWorkingLeaveDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.TypeOfEmploymentDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.NumbersUtil;

/**
 * Form for one employment: its period, type, job title, pay, and the dated weekly working time,
 * yearly leave and travel distance entries. A new employment is reported through added(), an
 * existing one is changed in place and reported through edited(). disableEdit shows it read-only.
 */
public class EditEmploymentPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalDateInput started;
    @FXML
    private HorizontalDateInput finished;
    @FXML
    private HorizontalComboboxDtoInput<TypeOfEmploymentDto> typeOfEmployment;
    @FXML
    private HorizontalTextFieldSearchDtoButton<JobTitleDto> jobTitle;
    @FXML
    private HorizontalTextInput grossSalary;
    @FXML
    private HorizontalTextInput incentiveAmount;
    @FXML
    private HorizontalTextInput incentivePercents;
    @FXML
    private HorizontalTextInput privateCarLicencePlate;
    @FXML
    private HorizontalTextInput privateCarDetails;
    @FXML
    private TableView<EmploymentTimePerWeekDto> tableTimesPerWeek;
    @FXML
    private TableColumn<EmploymentTimePerWeekDto, String> colTpwDate;
    @FXML
    private TableColumn<EmploymentTimePerWeekDto, String> colTpwHours;
    @FXML
    private TableColumn<EmploymentTimePerWeekDto, String> colTpwDays;
    @FXML
    private TableView<EmploymentYearlyWorkingLeaveDto> tableWorkingLeaves;
    @FXML
    private TableColumn<EmploymentYearlyWorkingLeaveDto, String> colWlDate;
    @FXML
    private TableColumn<EmploymentYearlyWorkingLeaveDto, String> colWlHours;
    @FXML
    private TableView<EmploymentTravelDistanceToWorkDto> tableTravelDistances;
    @FXML
    private TableColumn<EmploymentTravelDistanceToWorkDto, String> colTdDate;
    @FXML
    private TableColumn<EmploymentTravelDistanceToWorkDto, String> colTdDistance;
    @FXML
    private JFXButton addTimePerWeekBtn;
    @FXML
    private JFXButton addWorkingLeaveBtn;
    @FXML
    private JFXButton addTravelDistanceBtn;
    @FXML
    private JFXButton edit;

    /**
     * Null until setEmployment gets a DTO. editClicked uses this to choose between added() and
     * edited(), and on a first save it replaces the null with the new DTO.
     */
    private EmploymentDto employment;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Applies the decimal formatter to the money and percentage inputs, which editClicked
        // reads back as BigDecimal.
        FormattingUtil.numericDecimalFormatter(grossSalary);
        FormattingUtil.numericDecimalFormatter(incentiveAmount);
        FormattingUtil.numericDecimalFormatter(incentivePercents);

        colTpwDate.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatDate(cellData.getValue().getStartingDate())));
        colTpwHours.setCellValueFactory(cellData -> new SimpleStringProperty(NumbersUtil.toString(cellData.getValue().getHoursPerWeek())));
        colTpwDays.setCellValueFactory(cellData -> new SimpleStringProperty(NumbersUtil.toString(cellData.getValue().getDaysPerWeek())));
        colWlDate.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatDate(cellData.getValue().getStartingDate())));
        colWlHours.setCellValueFactory(cellData -> new SimpleStringProperty(NumbersUtil.toString(cellData.getValue().getWorkingLeaveHours())));
        // Travel distance rows may lack a start date or a distance, and those cells then show
        // empty text instead of passing null to the formatters.
        colTdDate.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getStarted() != null
                ? DateTimeUtil.formatDate(cellData.getValue().getStarted().getTime()) : ""));
        colTdDistance.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getTravelDistance() != null
                ? FormattingUtil.fromFloatToString2(cellData.getValue().getTravelDistance()) : ""));

        typeOfEmployment.setObjectToRepresentedName(TypeOfEmploymentDto::getName);
        // The type list loads asynchronously, so it can arrive before or after setEmployment. The
        // handler remembers the current selection, replaces the items, and reselects the loaded
        // type with the same guid. For example, if setEmployment ran first on an empty list, it
        // added the employment's own type object and selected it; when the list arrives, that
        // object is swapped for the loaded entry with an equal guid. Without a guid match, the
        // selection is not restored.
        SearchTypeOfEmployments searchTypes = new SearchTypeOfEmployments();
        searchTypes.asyncWithHandler(event -> {
            List<TypeOfEmploymentDto> types = searchTypes.getValue().getItems().stream()
                    .map(t -> DtoDozer.mapIt(t, TypeOfEmploymentDto.class)).collect(Collectors.toList());
            TypeOfEmploymentDto selected = typeOfEmployment.getSelectedObject();
            typeOfEmployment.replaceContent(types, true);
            if (selected != null) {
                types.stream().filter(t -> t.getGuid() != null && t.getGuid().equals(selected.getGuid())).findFirst()
                        .ifPresent(typeOfEmployment::setSelectedItem);
            }
        });

        // Opens the job title picker inside this popup's container. The chosen title is stored as
        // the selected object, which editClicked saves, and is also shown by its name.
        jobTitle.getSearchButton().setOnAction(event -> {
            SelectJobTitlePresenter presenter = new SelectJobTitlePresenter();
            presenter.setItemSelectedListener(new DtoItemSelectedListener<JobTitleDto>() {
                @Override
                public void selectedItem(JobTitleDto item) {
                    jobTitle.setSelectedObject(item);
                    jobTitle.setText(item.getName());
                }
            });
            presenter.attachToView(container);
        });
        // Clearing resets both the object and the text, so a later save stores a null job title.
        jobTitle.getClearButton().setOnAction(event -> {
            jobTitle.setSelectedObject(null);
            jobTitle.setText("");
        });

        // Only travel distance rows can be reopened. A primary-button double click edits the
        // selected row, unless disableEdit has made the form read-only.
        tableTravelDistances.setOnMousePressed(event -> {
            if (event.isPrimaryButtonDown() && event.getClickCount() == 2 && !edit.isDisable()
                    && tableTravelDistances.getSelectionModel().getSelectedItem() != null) {
                openTravelDistance(tableTravelDistances.getSelectionModel().getSelectedItem());
            }
        });
        setFocus(started);
    }

    /**
     * A null employment starts a new one.
     */
    public void setEmployment(EmploymentDto employment) {
        // Kept even when null, so a later save creates a new DTO.
        this.employment = employment;
        if (employment == null) {
            return;
        }
        if (employment.getStarted() != null) {
            started.setValue(employment.getStarted().getTime());
        }
        if (employment.getFinished() != null) {
            finished.setValue(employment.getFinished().getTime());
        }
        // Matches the stored type against the combo items by guid. When nothing matches, for
        // example because the async type list has not arrived yet, the employment's own type is
        // appended and selected so it is still shown.
        if (employment.getTypeOfEmployment() != null) {
            typeOfEmployment.getItems().stream()
                    .filter(t -> t != null && employment.getTypeOfEmployment().getGuid() != null && employment.getTypeOfEmployment().getGuid().equals(t.getGuid()))
                    .findFirst().ifPresentOrElse(typeOfEmployment::setSelectedItem, () -> {
                        typeOfEmployment.getItems().add(employment.getTypeOfEmployment());
                        typeOfEmployment.setSelectedItem(employment.getTypeOfEmployment());
                    });
        }
        if (employment.getJobTitle() != null) {
            jobTitle.setSelectedObject(employment.getJobTitle());
            jobTitle.setText(employment.getJobTitle().getName());
        }
        // Null amounts become empty text through toText.
        grossSalary.setText(toText(employment.getGrossSalary()));
        incentiveAmount.setText(toText(employment.getIncentiveAmount()));
        incentivePercents.setText(toText(employment.getIncentivePercents()));
        privateCarLicencePlate.setText(employment.getPrivateCarLicencePlate());
        privateCarDetails.setText(employment.getPrivateCarDetails());
        // setAll replaces the rows with the DTO's list elements. The table lists, not the DTO's
        // lists, are what editClicked later saves.
        if (employment.getTimesPerWeek() != null) {
            tableTimesPerWeek.getItems().setAll(employment.getTimesPerWeek());
        }
        if (employment.getYearlyWorkingLeaves() != null) {
            tableWorkingLeaves.getItems().setAll(employment.getYearlyWorkingLeaves());
        }
        if (employment.getTravelDistancesToWork() != null) {
            tableTravelDistances.getItems().setAll(employment.getTravelDistancesToWork());
        }
        // An existing employment relabels the action button with the save label.
        edit.setText(Lbl.forKey("saveUC"));
    }

    /**
     * Formats to two decimal places; null gives empty text so the input stays blank.
     */
    private static String toText(BigDecimal value) {
        return value != null ? DecimalUtil.formatBigDecimal(value, 2) : "";
    }

    /**
     * Shows the employment without letting it be changed.
     */
    public void disableEdit() {
        // Removing the button hides the action. Disabling it as well makes editClicked and the
        // travel distance double click refuse to act.
        container.getActionButtons().remove(edit);
        edit.setDisable(true);
        // The add buttons are made unmanaged as well as hidden, so they also give up their layout
        // space.
        for (JFXButton button : new JFXButton[]{addTimePerWeekBtn, addWorkingLeaveBtn, addTravelDistanceBtn}) {
            button.setVisible(false);
            button.setManaged(false);
        }
        started.setEditable(false);
        finished.setEditable(false);
        typeOfEmployment.setEditable(false);
        jobTitle.setDisable(true);
        for (HorizontalTextInput input : new HorizontalTextInput[]{grossSalary, incentiveAmount, incentivePercents, privateCarLicencePlate, privateCarDetails}) {
            input.setEditable(false);
        }
    }

    /**
     * New weekly time rows are only appended to the table; the DTO is not touched until
     * editClicked copies the table.
     */
    public void addTimePerWeek(ActionEvent actionEvent) {
        AddEmploymentTimePerWeekPresenter presenter = new AddEmploymentTimePerWeekPresenter();
        presenter.setActionListener(new ActionListener<EmploymentTimePerWeekDto>() {
            @Override
            public void added(EmploymentTimePerWeekDto entity) {
                tableTimesPerWeek.getItems().add(entity);
            }
        });
        presenter.attachToView(container);
    }

    public void addWorkingLeave(ActionEvent actionEvent) {
        AddWorkingLeavePresenter presenter = new AddWorkingLeavePresenter();
        presenter.setActionListener(new ActionListener<EmploymentYearlyWorkingLeaveDto>() {
            @Override
            public void added(EmploymentYearlyWorkingLeaveDto entity) {
                tableWorkingLeaves.getItems().add(entity);
            }
        });
        presenter.attachToView(container);
    }

    public void addTravelDistance(ActionEvent actionEvent) {
        openTravelDistance(null);
    }

    /**
     * A null argument opens the child popup to add a row, and a non-null row opens it for that
     * entry. added() appends a row, while edited() only redraws the table, re-reading cells from
     * the row objects already in it.
     */
    private void openTravelDistance(EmploymentTravelDistanceToWorkDto travelDistance) {
        AddTravelDistanceToWorkPresenter presenter = new AddTravelDistanceToWorkPresenter();
        presenter.setTravelDistanceToWork(travelDistance);
        presenter.setActionListener(new ActionListener<EmploymentTravelDistanceToWorkDto>() {
            @Override
            public void added(EmploymentTravelDistanceToWorkDto entity) {
                tableTravelDistances.getItems().add(entity);
            }

            @Override
            public void edited() {
                tableTravelDistances.refresh();
            }
        });
        presenter.attachToView(container);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Does nothing if the form is read-only or validateFields rejects the inputs, and the
        // popup stays open.
        if (edit.isDisable() || !validateFields(this)) {
            return;
        }
        // Decided before the DTO is created, because employment is no longer null after that.
        boolean newEntry = employment == null;
        if (newEntry) {
            employment = new EmploymentDto();
        }
        // The start date is read unconditionally, whereas an empty finish date is stored as null.
        employment.setStarted(new Date(started.getValueInMillis()));
        employment.setFinished(finished.getValue() != null ? new Date(finished.getValueInMillis()) : null);
        employment.setTypeOfEmployment(typeOfEmployment.getSelectedObject());
        employment.setJobTitle(jobTitle.getSelectedObject());
        employment.setGrossSalary(grossSalary.getBigDecimalNoThrow());
        employment.setIncentiveAmount(incentiveAmount.getBigDecimalNoThrow());
        employment.setIncentivePercents(incentivePercents.getBigDecimalNoThrow());
        employment.setPrivateCarLicencePlate(privateCarLicencePlate.getText());
        employment.setPrivateCarDetails(privateCarDetails.getText());
        // Fresh ArrayList copies, so later changes to the tables do not alter the saved lists.
        employment.setTimesPerWeek(new ArrayList<>(tableTimesPerWeek.getItems()));
        employment.setYearlyWorkingLeaves(new ArrayList<>(tableWorkingLeaves.getItems()));
        employment.setTravelDistancesToWork(new ArrayList<>(tableTravelDistances.getItems()));
        // Without a listener, the changes still land in the DTO and the popup still closes.
        if (getActionListener() != null) {
            if (newEntry) {
                getActionListener().added(employment);
            } else {
                getActionListener().edited();
            }
        }
        closeView();
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("employmentUC");
    }
}
