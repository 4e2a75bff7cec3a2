/*
 * Shows employee type history entries supplied by the caller and lets each entry be edited in a
 * child popup. The rows are the caller's own entry objects. After the popup reports an edit, the
 * table is only redrawn, not reloaded.
 */
package solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.employeetypehistory;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.employeetypehistory.editemployeetype.EditEmployeeTypePresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.model.employee.EmployeeTypeHistoryDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringConvert;

/**
 * Lists since when the employee had which employee type. A double click on an entry changes its
 * start date.
 */
public class EmployeeTypeHistoryPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private TableView<EmployeeTypeHistoryDto> tableHistory;
    @FXML
    private TableColumn<EmployeeTypeHistoryDto, String> colDate;
    @FXML
    private TableColumn<EmployeeTypeHistoryDto, String> colType;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        colDate.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatDate(cellData.getValue().getDate())));
        // Entries without a type show empty text.
        colType.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEmployeeType() != null
                ? StringConvert.fromEmployeeType(cellData.getValue().getEmployeeType()) : ""));
        // Opens nothing unless there is a primary-button double click with a row selected.
        tableHistory.setOnMousePressed(event -> {
            if (event.isPrimaryButtonDown() && event.getClickCount() == 2) {
                EmployeeTypeHistoryDto selected = tableHistory.getSelectionModel().getSelectedItem();
                if (selected != null) {
                    editEntry(selected);
                }
            }
        });
    }

    /**
     * Clears first, so a null argument leaves an empty table instead of the previous rows.
     */
    public void setEmployeeTypeHistories(List<EmployeeTypeHistoryDto> histories) {
        tableHistory.getItems().clear();
        if (histories != null) {
            tableHistory.getItems().addAll(histories);
        }
    }

    /**
     * The editor receives the entry object itself rather than a copy made here.
     */
    private void editEntry(EmployeeTypeHistoryDto entry) {
        EditEmployeeTypePresenter presenter = new EditEmployeeTypePresenter();
        presenter.setEmployeeTypeHistory(entry);
        presenter.setActionListener(new ActionListener<EmployeeTypeHistoryDto>() {
            // The editor is only opened for existing entries, so added() has nothing to do.
            @Override
            public void added(EmployeeTypeHistoryDto element) {
            }

            @Override
            public void edited() {
                // refresh re-reads the cell values from the row objects, so a changed entry is
                // redrawn.
                tableHistory.refresh();
            }
        });
        presenter.attachToView(container);
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("employeeTypeHistoryUC");
    }
}
