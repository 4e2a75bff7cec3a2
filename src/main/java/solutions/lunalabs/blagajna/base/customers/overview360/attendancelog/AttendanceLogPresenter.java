/*
 * Lists attendance log entries in a table, filtered either by one customer or by one planned team
 * visit. setCustomerId and setEventId each build an AttendeDtoRequest holding a stub dto with only
 * a guid and pass it to load. load runs SearchAttendanceLogs and, in its handler, replaces the
 * table rows with the returned log. The four columns are bound once in initializePresenter and
 * compute their text from each row's time, event name, person name and action.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.attendancelog;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchAttendanceLogs;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.scheduler.AttendanceLogDto;
import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoRequest;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * The history of attendance changes of one customer or of one event: who signed up, was removed,
 * confirmed or finished, and when.
 */
public class AttendanceLogPresenter extends CloseablePresenter {

    @FXML
    private TableView<AttendanceLogDto> table;
    @FXML
    private TableColumn<AttendanceLogDto, String> colTime;
    @FXML
    private TableColumn<AttendanceLogDto, String> colEvent;
    @FXML
    private TableColumn<AttendanceLogDto, String> colPerson;
    @FXML
    private TableColumn<AttendanceLogDto, String> colAction;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Cell text is computed from each AttendanceLogDto when the row is displayed; the time is
        // formatted with DateTimeUtil.formatTimestamp.
        colTime.setCellValueFactory(cell -> new SimpleStringProperty(DateTimeUtil.formatTimestamp(cell.getValue().getTime())));
        colEvent.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEventName()));
        colPerson.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getPersonName()));
        // The action is looked up as a label key with forNullableKey, since a log entry's action
        // may be null.
        colAction.setCellValueFactory(cell -> new SimpleStringProperty(Lbl.forNullableKey(cell.getValue().getAction())));
    }

    public void setCustomerId(UUID customerGuid) {
        // Only the guid is set on the stub, so the request filters by this customer and carries no
        // other customer data.
        CustomerDto customer = new CustomerDto();
        customer.setGuid(customerGuid);
        AttendeDtoRequest request = new AttendeDtoRequest();
        request.setCustomer(customer);
        load(request);
    }

    public void setEventId(UUID eventGuid) {
        // Same stub pattern as setCustomerId, but the filter is placed on the planned team visit
        // instead of the customer.
        PlannedTeamVisitDto event = new PlannedTeamVisitDto();
        event.setGuid(eventGuid);
        AttendeDtoRequest request = new AttendeDtoRequest();
        request.setPlannedTeamVisit(event);
        load(request);
    }

    private void load(AttendeDtoRequest request) {
        SearchAttendanceLogs search = new SearchAttendanceLogs(request);
        search.asyncWithHandler(event -> {
            // Clearing first makes every load a full replacement, so after setCustomerId and then
            // setEventId only the later result is shown; a null log list leaves the table empty.
            table.getItems().clear();
            if (search.getValue().getAttendanceLog() != null) {
                table.getItems().addAll(search.getValue().getAttendanceLog());
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("attendanceLogUC");
    }
}
