/*
 * Fetches an employee's stored hours changes asynchronously and shows each change's date, amount,
 * resulting balance and comment in a table. initializePresenter wires the columns and setEmployee
 * starts the fetch. Rows appear only when the fetch handler runs.
 */
package solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.employeestoredhourshistory;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetEmployeeStoredHoursChanges;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.model.employee.EmployeeStoredHoursChangeDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * Lists the changes of an employee's stored hours with the balance after each.
 */
public class EmployeeStoredHoursHistoryPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private TableView<EmployeeStoredHoursChangeDto> tableChanges;
    @FXML
    private TableColumn<EmployeeStoredHoursChangeDto, String> colDate;
    @FXML
    private TableColumn<EmployeeStoredHoursChangeDto, String> colChange;
    @FXML
    private TableColumn<EmployeeStoredHoursChangeDto, String> colStoredHours;
    @FXML
    private TableColumn<EmployeeStoredHoursChangeDto, String> colComment;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Both numeric columns are formatted to two decimal places.
        colDate.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatDate(cellData.getValue().getDate())));
        colChange.setCellValueFactory(cellData -> new SimpleStringProperty(DecimalUtil.formatBigDecimal(cellData.getValue().getChange(), 2)));
        colStoredHours.setCellValueFactory(cellData -> new SimpleStringProperty(DecimalUtil.formatBigDecimal(cellData.getValue().getStoredHours(), 2)));
        colComment.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getComment()));
    }

    /**
     * Each call starts a new fetch, and its result replaces all rows rather than appending to
     * them.
     */
    public void setEmployee(UUID employeeGuid) {
        GetEmployeeStoredHoursChanges get = new GetEmployeeStoredHoursChanges(employeeGuid);
        get.asyncWithHandler(event -> tableChanges.getItems().setAll(get.getValue().getStoredHoursChanges()));
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("storedHoursHistoryUC");
    }
}
