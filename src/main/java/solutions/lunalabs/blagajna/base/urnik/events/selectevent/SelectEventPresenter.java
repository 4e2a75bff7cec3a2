/*
 * Lists upcoming team visits for one customer and signs the customer up when a row is selected.
 * refresh asks the server for upcoming events and excludes the stored customer's guid, so
 * setCustomer should come before refresh. Selecting a row goes straight into signUp, which sends
 * one attendee record. It then either lists refused customers in the parent container or shows a
 * success message.
 */
package solutions.lunalabs.blagajna.base.urnik.events.selectevent;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import solutions.lunalabs.blagajna.base.urnik.notinsertedcustomers.NotInsertedCustomersPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetUpcomingEvents;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateAttendance;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.PlannedTeamVisitSimpleDto;
import solutions.lunalabs.hermes.transport.scheduler.ReservationDtoRequest;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;

/**
 * Signs the customer up for an upcoming event (team visit) the customer is not on yet. The action
 * listener is told edited() once the server took the sign-up.
 */
public class SelectEventPresenter extends SelectDtoItemTemplate<PlannedTeamVisitDto> {

    @FXML
    private TableColumn<ActionableDtoRowHolder<PlannedTeamVisitDto>, String> colName;
    @FXML
    private TableColumn<ActionableDtoRowHolder<PlannedTeamVisitDto>, String> colStart;
    @FXML
    private TableColumn<ActionableDtoRowHolder<PlannedTeamVisitDto>, String> colPlace;
    @FXML
    private TableColumn<ActionableDtoRowHolder<PlannedTeamVisitDto>, String> colFree;

    private CustomerDto customer;

    @Override
    protected void initColumns() {
        colName.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getName()));
        colStart.setCellValueFactory(cell -> new SimpleStringProperty(DateTimeUtil.formatTimestamp(cell.getValue().getEntity().getStart())));
        colPlace.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getPlace() != null
                ? cell.getValue().getEntity().getPlace().getName() : ""));
        // Shows registered over free space, plus the queue when it is above zero; e.g. 8
        // registered, free space 12 and a queue of 2 give "8 / 12 (+2)". A null registered count
        // shows as 0, and a null or zero queue adds nothing.
        colFree.setCellValueFactory(cell -> {
            PlannedTeamVisitDto visit = cell.getValue().getEntity();
            int registered = visit.getRegistered() != null ? visit.getRegistered() : 0;
            return new SimpleStringProperty(registered + " / " + visit.getFreeSpace()
                    + (visit.getQueue() != null && visit.getQueue() > 0 ? " (+" + visit.getQueue() + ")" : ""));
        });
        // There is no confirm step: picking a row signs the customer up at once.
        setItemSelectedListener(new DtoItemSelectedListener<>() {
            @Override
            public void selectedItem(PlannedTeamVisitDto event) {
                signUp(event);
            }
        });
    }

    public void setCustomer(CustomerDto customer) {
        this.customer = customer;
    }

    @Override
    public void refresh() {
        ReservationDtoRequest request = new ReservationDtoRequest();
        // With no customer set, null is sent as the excluded guid.
        request.setExcludeCustomerGuid(customer != null ? customer.getGuid() : null);
        GetUpcomingEvents get = new GetUpcomingEvents(request);
        get.asyncWithHandler(event -> replaceAllItems(get.getValue().getPlannedTeamVisits()));
    }

    private void signUp(PlannedTeamVisitDto event) {
        AttendeDto attendee = new AttendeDto();
        attendee.setCustomer(customer);
        // The attendee carries the stored customer and a simple copy of the selected visit made by
        // DtoDozer, matching the type the attendee's visit field takes.
        attendee.setPlannedTeamVisit(DtoDozer.mapIt(event, PlannedTeamVisitSimpleDto.class));
        // Sends a list of exactly one attendee; the second argument is false.
        UpdateAttendance update = new UpdateAttendance(List.of(attendee), false);
        update.asyncWithHandler(done -> {
            // A non-empty not-inserted list means the server refused someone. Their reasons are
            // shown in a table over the parent container instead of the success message.
            if (update.getValue().getNotInserted() != null && !update.getValue().getNotInserted().isEmpty()) {
                NotInsertedCustomersPresenter.create(update.getValue().getNotInserted()).attachToView(getParentContainer());
            } else {
                Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            }
            // edited() is called in both branches, including when the customer was not inserted,
            // so the listener hears of every finished request whatever its outcome.
            if (getActionListener() != null) {
                getActionListener().edited();
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("assignEventUC");
    }
}
