/*
 * Edits or adds an employee's travel distance to work: a total distance, per-day and per-month
 * payments, two flags, a start date and a table of per-location distances. initializePresenter
 * builds the table and its backing list, and setTravelDistanceToWork then either loads an existing
 * DTO into the form or leaves it in add mode. Because updateFields adds rows to that list, it
 * depends on initializePresenter having run first. Each table row wraps a location DTO together
 * with its remove button, and typing in a distance cell writes straight into that row's DTO. On
 * edit click, validateFields and attachValues copy the inputs into the DTO and reject non-positive
 * location distances, then the action listener gets added or edited and the view closes.
 */
package solutions.lunalabs.blagajna.base.employees.employees.editemployee.editemployment.addtraveldistancetowork;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.base.nativelayouts.select.NativeSelectPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.base.locations.LocationDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentTravelDistanceLocationDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentTravelDistanceToWorkDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

public class AddTravelDistanceToWorkPresenter extends CloseablePresenter {

    @FXML
    private StackPane container;
    @FXML
    private HorizontalTextInput travelDistance;
    @FXML
    private JFXButton addLocationDistanceBtn;
    @FXML
    private TableView<ActionableDtoRowHolder<EmploymentTravelDistanceLocationDto>> tableLocationDistances;
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmploymentTravelDistanceLocationDto>, String> colLocationName;
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmploymentTravelDistanceLocationDto>, Float> colDistance;
    @FXML
    private TableColumn<ActionableDtoRowHolder<EmploymentTravelDistanceLocationDto>, JFXButton> colRemoveLocation;
    @FXML
    private HorizontalTextInput paymentPerDay;
    @FXML
    private HorizontalTextInput paymentPerMonth;
    @FXML
    private HorizontalCheckboxDtoInput paymentPerMonthCalculatePerDay;
    @FXML
    private HorizontalCheckboxDtoInput noTravelPayments;
    @FXML
    private HorizontalDateInput started;
    @FXML
    private JFXButton edit;

    private EmploymentTravelDistanceToWorkDto travelDistanceToWork;
    /**
     * Chooses between the listener's added and edited callbacks; it is set in initializePresenter
     * and again by updateFields.
     */
    private boolean newEntry;
    /**
     * Shared by the table, every row's remove button and attachValues, which builds the saved
     * location list from it.
     */
    private ObservableList<ActionableDtoRowHolder<EmploymentTravelDistanceLocationDto>> locationDistances;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        FormattingUtil.numericDecimalFormatter(travelDistance);
        FormattingUtil.numericDecimalFormatter(paymentPerDay);
        FormattingUtil.numericDecimalFormatter(paymentPerMonth);

        // init table
        locationDistances = FXCollections.observableArrayList();
        tableLocationDistances.setItems(locationDistances);

        // map table cell values
        colLocationName.setCellValueFactory(cellData ->
                new SimpleStringProperty(cellData.getValue().getEntity().getLocation() != null
                ? cellData.getValue().getEntity().getLocation().getNaziv()
                : ""));

        // edit cell
        colDistance.setCellFactory(column -> {
            // Each cell owns one TextField that is reused across updateItem calls, and edits go
            // into the row's DTO as the text changes, so the table needs no edit or commit
            // handling.
            return new TableCell<ActionableDtoRowHolder<EmploymentTravelDistanceLocationDto>, Float>() {
                private final TextField textField = new TextField();
                {
                    // Add a numeric formatter to only allow numbers
                    FormattingUtil.numericDecimalFormatter(textField);
                    // Set up a listener to update the data source when the text field value changes
                    textField.textProperty().addListener((obs, oldVal, newVal) -> {
                        // The row is looked up on every change because the table reuses cells for
                        // different rows.
                        ActionableDtoRowHolder<EmploymentTravelDistanceLocationDto> rowItem = getTableRow() != null ? getTableRow().getItem() : null;
                        if (rowItem != null) {
                            try {
                                // If parsing throws, the exception is swallowed and the DTO keeps
                                // its previous distance.
                                Float value = FormattingUtil.fromStringToFloat2(newVal);
                                rowItem.getEntity().setTravelDistance(value); // Update the model
                            } catch (Exception e) {
                                // Ignore text that cannot be parsed as Float
                            }
                        }
                    });
                }

                @Override
                protected void updateItem(Float item, boolean empty) {
                    super.updateItem(item, empty);
                    // Empty cells, or cells without a row item, show no text field.
                    if (!empty && getTableRow() != null && getTableRow().getItem() != null) {
                        ActionableDtoRowHolder<EmploymentTravelDistanceLocationDto> rowItem = getTableRow().getItem();
                        // The value is read from the row's DTO, not from the item argument
                        // supplied by the cell value factory.
                        Float distance = rowItem.getEntity().getTravelDistance();
                        // Setting the text also fires the listener above, which writes the parsed
                        // text back into this row's DTO.
                        textField.setText(distance != null ? FormattingUtil.fromFloatToString2(distance) : "0");
                        setGraphic(textField);
                    } else {
                        setGraphic(null);
                    }
                }
            };
        });

        // Supplies 0.0f when the distance is null so the column value is never null.
        colDistance.setCellValueFactory(cellData ->
                new ReadOnlyObjectWrapper<>(cellData.getValue().getEntity().getTravelDistance() != null
                        ? cellData.getValue().getEntity().getTravelDistance() : 0.0f));

        // Shows the button held by each row holder, the remove button attached when the row was
        // created.
        colRemoveLocation.setCellValueFactory(new PropertyValueFactory<>("button"));

        addLocationDistanceBtn.setOnAction(event -> addLocationDistance());

        newEntry = true;
        // manual focus to work on input fields
        setFocus(travelDistance.getTextField());
    }

    private void addLocationDistance() {
        // Opens a location picker over this view's container; the listener below runs when a
        // location is chosen.
        NativeSelectPresenter<LocationDto> presenter = NativeSelectPresenter.<LocationDto>create(NativeType.LOCATION);
        presenter.setHereItemSelectedListener(new DtoItemSelectedListener<LocationDto>() {
            @Override
            public void selectedItem(LocationDto selectedLocation) {
                // Locations are compared by guid; choosing one already in the table shows an error
                // snackbar and adds nothing.
                for (ActionableDtoRowHolder<EmploymentTravelDistanceLocationDto> holder : locationDistances) {
                    if (holder.getEntity().getLocation() != null && holder.getEntity().getLocation().getGuid().equals(selectedLocation.getGuid())) {
                        Components.showSnackbarRed(Lbl.forKey("locationAlreadyAdded"));
                        return;
                    }
                }
                EmploymentTravelDistanceLocationDto distLoc = new EmploymentTravelDistanceLocationDto();
                distLoc.setLocation(selectedLocation);
                // New rows start at 0, which attachValues rejects until a positive distance is
                // entered.
                distLoc.setTravelDistance(0.0f);

                ActionableDtoRowHolder<EmploymentTravelDistanceLocationDto> holder = new ActionableDtoRowHolder<>();
                holder.setEntity(distLoc);

                JFXButton removeBtn = Components.buttonRemove();
                // The handler captures this holder, so a click removes exactly this row from the
                // shared list.
                removeBtn.setOnMouseClicked(evt -> {
                    locationDistances.remove(holder);
                });
                holder.setButton(removeBtn);

                locationDistances.add(holder);
            }
        });
        presenter.attachToView(container);
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editTravelDistanceToWorkUC");
    }

    private void updateFields() {
        if (travelDistanceToWork != null) {
            // A supplied DTO switches the form to edit mode and the button label to save.
            newEntry = false;
            travelDistance.setText(FormattingUtil.fromFloatToString2(travelDistanceToWork.getTravelDistance()));
            paymentPerDay.setText(FormattingUtil.fromDoubleToString2(travelDistanceToWork.getPaymentPerDay()));
            paymentPerMonth.setText(FormattingUtil.fromDoubleToString2(travelDistanceToWork.getPaymentPerMonth()));
            paymentPerMonthCalculatePerDay.setSelected(travelDistanceToWork.getPaymentPerMonthCalculatePerDay());
            noTravelPayments.setSelected(travelDistanceToWork.getNoTravelPayments());
            // The start date arrives as a Date and is shown from epoch milliseconds; attachValues
            // converts the picked date back to a Date.
            started.setValue(travelDistanceToWork.getStarted().toInstant().toEpochMilli());
            // Each stored location gets the same row setup as one added through the picker,
            // including its own remove button.
            if (travelDistanceToWork.getDistanceLocations() != null) {
                for (EmploymentTravelDistanceLocationDto distLoc : travelDistanceToWork.getDistanceLocations()) {
                    ActionableDtoRowHolder<EmploymentTravelDistanceLocationDto> holder = new ActionableDtoRowHolder<>();
                    holder.setEntity(distLoc);

                    JFXButton removeBtn = Components.buttonRemove();
                    removeBtn.setOnMouseClicked(evt -> {
                        locationDistances.remove(holder);
                    });
                    holder.setButton(removeBtn);

                    locationDistances.add(holder);
                }
            }
            edit.setText(Lbl.forKey("saveUC"));
        } else {
            newEntry = true;
            edit.setText(Lbl.forKey("addUC"));
        }
    }

    /**
     * Passing null keeps add mode; call this after initializePresenter, since updateFields writes
     * into the table's list.
     */
    public void setTravelDistanceToWork(EmploymentTravelDistanceToWorkDto travelDistanceToWork) {
        this.travelDistanceToWork = travelDistanceToWork;
        updateFields();
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    private Boolean attachValues() {
        // In add mode a fresh DTO is created; in edit mode the supplied DTO is changed in place,
        // so edited() needs no argument.
        if (travelDistanceToWork == null) {
            travelDistanceToWork = new EmploymentTravelDistanceToWorkDto();
        }
        try {
            travelDistanceToWork.setTravelDistance(FormattingUtil.fromStringToFloat2(travelDistance.getText()));
            // An empty payment field leaves the DTO's current value unchanged instead of parsing
            // the empty text.
            if (!paymentPerDay.getText().equals("")) {
                travelDistanceToWork.setPaymentPerDay(FormattingUtil.fromStringToDouble2(paymentPerDay.getText()));
            }
            if (!paymentPerMonth.getText().equals("")) {
                travelDistanceToWork.setPaymentPerMonth(FormattingUtil.fromStringToDouble2(paymentPerMonth.getText()));
            }
            travelDistanceToWork.setPaymentPerMonthCalculatePerDay(paymentPerMonthCalculatePerDay.getSelected());
            travelDistanceToWork.setNoTravelPayments(noTravelPayments.getSelected());
            travelDistanceToWork.setStarted(DateTimeUtil.localDateToDate(started.getValue()));
            // The location list is rebuilt from the table rows, so rows removed in the table are
            // not saved.
            List<EmploymentTravelDistanceLocationDto> distanceLocationsList = new ArrayList<>();
            for (ActionableDtoRowHolder<EmploymentTravelDistanceLocationDto> holder : locationDistances) {
                EmploymentTravelDistanceLocationDto distLoc = holder.getEntity();
                // A null or non-positive distance in any row, for example a freshly added row
                // still at 0, stops the save with an error snackbar.
                if (distLoc.getTravelDistance() == null || distLoc.getTravelDistance() <= 0.0) {
                    Components.showSnackbarRed(Lbl.forKey("locationDistanceMustBeGreaterThanZero"));
                    return false;
                }
                distanceLocationsList.add(distLoc);
            }
            travelDistanceToWork.setDistanceLocations(distanceLocationsList);
        } catch (Exception e) {
            Components.showSnackbarRed(Lbl.forKey("infoParseErrorUC"));
            return false;
        }
        return true;
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // attachValues runs only after validateFields succeeds, and the listener is notified only
        // when both pass.
        if (validateFields(this) && attachValues()) {
            if (newEntry) {
                // add new
                getActionListener().added(travelDistanceToWork);
            } else {
                // edit existing
                getActionListener().edited();
            }
            // The view closes after the listener has been notified, in both add and edit modes.
            closeView();
        }
    }
}
