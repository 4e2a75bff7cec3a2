/*
 * Fetches an employee's working leave changes asynchronously, lists them, and shows their sum as
 * the hours left. setEmployee starts the fetch, and both the table and the total are set inside
 * its handler.
 */
package solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.employeeworkingleavehistory;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetEmployeeWorkingLeaveChanges;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.employee.EmployeeWorkingLeaveChangeDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * Lists an employee's working leave entitlements and used leave, with the hours left.
 */
public class EmployeeWorkingLeaveHistoryPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private TableView<EmployeeWorkingLeaveChangeDto> tableChanges;
    @FXML
    private TableColumn<EmployeeWorkingLeaveChangeDto, String> colDate;
    @FXML
    private TableColumn<EmployeeWorkingLeaveChangeDto, String> colHours;
    @FXML
    private TableColumn<EmployeeWorkingLeaveChangeDto, String> colComment;
    @FXML
    private LabelDisplay hoursLeft;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        colDate.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatDate(cellData.getValue().getDate())));
        colHours.setCellValueFactory(cellData -> new SimpleStringProperty(DecimalUtil.formatBigDecimal(cellData.getValue().getHours(), 2)));
        colComment.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getComment()));
    }

    public void setEmployee(UUID employeeGuid) {
        GetEmployeeWorkingLeaveChanges get = new GetEmployeeWorkingLeaveChanges(employeeGuid);
        // The total is computed from the table's rows right after they are replaced, so the two
        // always match.
        get.asyncWithHandler(event -> {
            tableChanges.getItems().setAll(get.getValue().getWorkingLeaveChanges());
            // Sums every row's hours, starting at zero. For example, rows of 160 and -24 give 136,
            // and no rows give 0.
            BigDecimal left = tableChanges.getItems().stream().map(EmployeeWorkingLeaveChangeDto::getHours)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            hoursLeft.setText(DecimalUtil.formatBigDecimal(left, 2));
        });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("workingLeaveHistoryUC");
    }
}
