/*
 * Exercises the team-visit screens through their presenters against the test server's store. The
 * first test creates a visit with one free place that requires a Spin subscription and signs three
 * customers up through the event selector. It then moves the queued one to the first place,
 * confirms attendance and finishes the visit, and checks the stored attendance count, the used
 * visits on the subscription and the attendance log. The second test stores a visit through the
 * sync call and edits its name, place, start and two optional fields from its overview. It then
 * checks what the overview shows and what the store holds.
 */
package solutions.lunalabs.blagajna.base.urnik.week.plannedteamvisitoverview;

import com.jfoenix.controls.JFXButton;

import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport;
import solutions.lunalabs.blagajna.base.urnik.events.selectevent.SelectEventPresenter;
import solutions.lunalabs.blagajna.base.urnik.week.editvisit.editplannedteamvisit.EditPlannedTeamVisitPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdatePlace;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdatePlannedTeamVisit;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerWithoutPreconditionDto;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;
import solutions.lunalabs.hermes.model.scheduler.AttendanceLogDto;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.model.scheduler.PlaceDto;
import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.Store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.DAY;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.find;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.popupOf;

class PlannedTeamVisitOverviewPresenterTest {

    /**
     * Returns the first raised JFXButton in the popup that holds the given node, which is how each
     * dialog here is confirmed; it throws if the popup has none.
     */
    private static JFXButton raisedButton(Node inDialog) {
        return (JFXButton) popupOf(inDialog).lookupAll(".button").stream()
                .filter(b -> b instanceof JFXButton && ((JFXButton) b).getButtonType() == JFXButton.ButtonType.RAISED)
                .findFirst().get();
    }

    @SuppressWarnings("unchecked")
    private static void signUp(StackPane content, CustomerDto customer, String eventName) {
        // Opens the event selector for the customer, as the customer card does when an event is
        // assigned.
        SelectEventPresenter select = Fx.call(() -> {
            SelectEventPresenter presenter = new SelectEventPresenter();
            presenter.setCustomer(customer);
            presenter.attachToView(content);
            return presenter;
        });
        TableView<ActionableDtoRowHolder<PlannedTeamVisitDto>> table = CustomerTestSupport.await(select.getContainer(), "#table");
        // Rows load later; the wait ends once a row for the named event is in the table.
        Fx.waitUntil(() -> table.getItems().stream().anyMatch(r -> eventName.equals(r.getEntity().getName())));
        Fx.run(() -> {
            // Selecting the row and then calling editClicked signs the customer up for that event.
            table.getSelectionModel().select(table.getItems().stream().filter(r -> eventName.equals(r.getEntity().getName())).findFirst().get());
            select.editClicked(null);
        });
    }

    /**
     * A team visit with one free place and a required subscription type is created
     * in its form; three customers sign up (one is refused for lacking the subscription, one waits
     * in the queue); the order is changed, attendance is confirmed and the visit is finished,
     * which uses a visit of the attendee's subscription.
     */
    @Test
    @SuppressWarnings("unchecked")
    void createRunAndFinishATeamVisit() {
        StackPane content = CustomerTestSupport.content();
        Store store = TestServer.start().store;
        long now = System.currentTimeMillis();
        CustomerDto first = CustomerTestSupport.customer("Tina", "Golob", null);
        CustomerDto second = CustomerTestSupport.customer("Rok", "Petek", null);
        CustomerDto without = CustomerTestSupport.customer("Jan", "Kralj", null);
        // Tina and Rok hold a Spin subscription and Jan only Pilates, so Jan fails the visit's
        // Spin requirement. Rok's subscription is kept because its last argument, 3 used visits,
        // is the count that finishing the visit raises to 4.
        CustomerTestSupport.subscription(first, "Spin", now - DAY, now + 10 * DAY, 10, 0);
        SubscriptionSimpleDto secondSpin = CustomerTestSupport.subscription(second, "Spin", now - DAY, now + 10 * DAY, 10, 3);
        CustomerTestSupport.subscription(without, "Pilates", now - DAY, now + 10 * DAY, 10, 0);

        // the form
        EditPlannedTeamVisitPresenter form = Fx.call(() -> {
            EditPlannedTeamVisitPresenter presenter = new EditPlannedTeamVisitPresenter();
            presenter.setPlannedTeamVisit(null);
            presenter.attachToView(content);
            return presenter;
        });
        // The start lies 20 minutes ahead with seconds and nanos cleared, so the date and time
        // pickers can hold it exactly; the finish is 60 minutes later.
        LocalDateTime start = LocalDateTime.now().plusMinutes(20).withSecond(0).withNano(0);
        LocalDateTime finish = start.plusMinutes(60);
        Fx.run(() -> {
            form.name.setText("Spinning");
            // One free place: the first sign-up gets it and the second goes to the queue.
            form.freeSpace.setText("1");
            form.startDate.setValue(start.toLocalDate());
            form.startTime.setValue(start.toLocalTime());
            form.finishDate.setValue(finish.toLocalDate());
            form.finishTime.setValue(finish.toLocalTime());
            form.mandatorySubscription.setSelected(true);
            // Opens the subscription-type picker; its table shows a check box per row once loaded,
            // which the next wait looks for.
            form.addSubscriptionType(null);
        });
        Fx.waitUntil(() -> find(content, "#table") != null
                && ((TableView<ActionableDtoRowHolder<?>>) find(content, "#table")).getItems().stream().anyMatch(r -> r.getCheckBox() != null));
        Fx.run(() -> {
            TableView<ActionableDtoRowHolder<?>> types = find(content, "#table");
            // Ticks every type whose text contains Spin, then confirms with the popup's raised
            // button.
            types.getItems().stream().filter(r -> r.getEntity().toString().contains("Spin")).forEach(r -> r.getCheckBox().setSelected(true));
            raisedButton(types).fire();
        });
        // The form's table of required types must hold exactly the one chosen type before the
        // visit is saved.
        Fx.waitUntil(() -> form.tableSubscriptionTypes.getEntities().size() == 1);
        Fx.run(() -> form.editClicked(null));
        Fx.waitUntil(() -> store.all(PlannedTeamVisitDto.class).stream().anyMatch(v -> "Spinning".equals(v.getName())));
        PlannedTeamVisitDto visit = store.all(PlannedTeamVisitDto.class).stream().filter(v -> "Spinning".equals(v.getName())).findFirst().get();
        // The stored visit lists Spin as its only subscription type.
        assertEquals(List.of("Spin"), visit.getSubscriptionTypes());

        // sign-ups, as from the customer card's "assign event"
        signUp(content, first, "Spinning");
        // Each sign-up is awaited as a stored attendee before the next one starts, so the first
        // customer holds the one place and the second is queued.
        Fx.waitUntil(() -> store.all(AttendeDto.class).stream().anyMatch(a -> a.getCustomer().getGuid().equals(first.getGuid())));
        signUp(content, second, "Spinning");
        Fx.waitUntil(() -> store.all(AttendeDto.class).stream().anyMatch(a -> a.getCustomer().getGuid().equals(second.getGuid())));
        // Jan lacks a Spin subscription, so instead of an attendee a table listing him as a
        // CustomerWithoutPreconditionDto appears; the assertion after it checks that no attendee
        // was stored for him.
        signUp(content, without, "Spinning");
        Fx.waitUntil(() -> content.lookupAll(".table-view").stream().anyMatch(t -> ((TableView<?>) t).getItems().stream()
                .anyMatch(i -> i instanceof CustomerWithoutPreconditionDto && "Jan Kralj".equals(((CustomerWithoutPreconditionDto) i).getCustomerName()))));
        assertTrue(store.all(AttendeDto.class).stream().noneMatch(a -> a.getCustomer().getGuid().equals(without.getGuid())));

        // the overview; one place, so the second waits in the queue
        Fx.run(() -> content.getChildren().clear());
        // The overview is built after the content pane is cleared, so later lookups by id find
        // only its nodes.
        PlannedTeamVisitOverviewPresenter overview = Fx.call(() -> {
            PlannedTeamVisitOverviewPresenter presenter = new PlannedTeamVisitOverviewPresenter();
            presenter.setPlannedTeamVisit(visit.getGuid());
            presenter.attachToView(content);
            return presenter;
        });
        // Two rows, one per sign-up; registered and queue each count one.
        Fx.waitUntil(() -> overview.finishedAttendeesContainer.getChildren().size() == 2);
        assertEquals("1", Fx.call(() -> overview.registered.getText()));
        assertEquals("1", Fx.call(() -> overview.queue.getText()));
        // The second row, the queued customer, carries the red style class.
        assertTrue(Fx.call(() -> overview.finishedAttendeesContainer.getChildren().get(1).getStyleClass().contains("redBackgroundTransparent")));

        // the second moves to the first place
        Fx.run(() -> overview.reorderAttendees.fire());
        // The reorder dialog, opened by reorderAttendees, is ready once #attendeesList exists.
        Fx.waitUntil(() -> find(content, "#attendeesList") != null);
        Fx.run(() -> {
            ListView<AttendeDto> list = find(content, "#attendeesList");
            // Index 1 is Rok, queued second; moveUp puts him first and the raised button saves,
            // after which his stored sequence is 1.
            list.getSelectionModel().select(1);
            ((JFXButton) find(content, ".moveUp")).fire();
            raisedButton(list).fire();
        });
        Fx.waitUntil(() -> store.all(AttendeDto.class).stream()
                .anyMatch(a -> a.getCustomer().getGuid().equals(second.getGuid()) && a.getSequence() == 1));

        // attendance of the first place is confirmed, then the visit is finished
        Fx.waitUntil(() -> overview.finishedAttendeesContainer.getChildren().size() == 2
                && ((Pane) overview.finishedAttendeesContainer.getChildren().get(0)).lookup("#nameLbl") != null
                && ((Label) ((Pane) overview.finishedAttendeesContainer.getChildren().get(0)).lookup("#nameLbl")).getText().contains("Rok"));
        // The wait above holds until the redrawn overview's first row names Rok, so the attended
        // check box ticked here is his.
        Fx.run(() -> {
            ((HorizontalCheckboxDtoInput) ((Pane) overview.finishedAttendeesContainer.getChildren().get(0)).lookup("#attendedCb")).setSelected(true);
            overview.confirmAttendance.fire();
        });
        // Confirming stores attended as TRUE for Rok; Boolean.TRUE.equals also treats a null value
        // as not yet confirmed.
        Fx.waitUntil(() -> store.all(AttendeDto.class).stream()
                .anyMatch(a -> a.getCustomer().getGuid().equals(second.getGuid()) && Boolean.TRUE.equals(a.getAttended())));

        // Waits again for the overview's two rows after the confirmation before finishing the
        // visit.
        Fx.waitUntil(() -> overview.finishedAttendeesContainer.getChildren().size() == 2);
        Fx.run(() -> overview.finishVisit.fire());
        // The finish dialog lists attendees in #attendeesContainer; here it holds one entry before
        // its raised button is fired.
        Fx.waitUntil(() -> find(content, "#attendeesContainer") != null
                && ((VBox) find(content, "#attendeesContainer")).getChildren().size() == 1);
        Fx.run(() -> raisedButton(find(content, "#attendeesContainer")).fire());
        // The visit's attendance stays null until finishing; then it is 1, Rok's subscription goes
        // from 3 to 4 used visits, and the log for this visit holds both a confirmation and a
        // finish action.
        Fx.waitUntil(() -> store.get(PlannedTeamVisitDto.class, visit.getGuid()).getAttendance() != null);
        assertEquals(1, store.get(PlannedTeamVisitDto.class, visit.getGuid()).getAttendance());
        assertEquals(4, store.get(SubscriptionSimpleDto.class, secondSpin.getGuid()).getUsedVisits());
        List<String> actions = store.all(AttendanceLogDto.class).stream()
                .filter(l -> visit.getGuid().equals(l.getEventGuid())).map(AttendanceLogDto::getAction).collect(Collectors.toList());
        assertTrue(actions.contains("attendanceConfirmed") && actions.contains("attendanceFinishedAttended"));
    }

    /**
     * A stored visit, opened in its overview as the customer card's calendar opens it, gets a new
     * name, place and start (typed as dd.MM.yyyy and H:mm) in the editor reached by EDIT; the
     * overview then shows them. Its minimum attendance and cancellation time, cleared, are saved
     * empty.
     */
    @Test
    void editsAStoredVisitFromItsOverview() throws Exception {
        StackPane content = CustomerTestSupport.content();
        // Two places are stored first, so the editor can switch the visit from the north hall to
        // the south one.
        PlaceDto north = place("Hall North");
        PlaceDto south = place("Hall South");
        // The visit starts two DAY spans from now; minimum attendance 3 and a cancellation time
        // before the start are both cleared later.
        long start = System.currentTimeMillis() + 2 * DAY;
        PlannedTeamVisitDto visit = new PlannedTeamVisitDto();
        visit.setName("Pilates");
        visit.setStart(start);
        visit.setFinish(start + DAY / 24);
        visit.setFreeSpace(8);
        visit.setPlace(north);
        visit.setMinAttendance(3);
        visit.setPotentialCancellationTime(start - DAY / 12);
        visit.setReservationTypes(List.of());
        visit.setSubscriptionTypes(List.of());
        // Saved through the sync call, which hands back the stored visit with its GUID.
        PlannedTeamVisitDto saved = new UpdatePlannedTeamVisit(visit).sync().getPlannedTeamVisit();

        PlannedTeamVisitOverviewPresenter overview = Fx.call(() -> {
            PlannedTeamVisitOverviewPresenter presenter = new PlannedTeamVisitOverviewPresenter();
            presenter.setPlannedTeamVisit(saved.getGuid());
            presenter.attachToView(content);
            return presenter;
        });
        Fx.waitUntil(() -> "Pilates".equals(overview.name.getText()));
        // The EDIT button opens the editor as a popup inside the overview's container.
        Fx.run(() -> ((JFXButton) overview.getContainer().lookup("#edit")).fire());
        Pane form = CustomerTestSupport.await(overview.getContainer(), ".popupContainer");
        HorizontalTextInput name = find(form, "#name");
        HorizontalComboboxDtoInput<PlaceDto> places = find(form, "#places");
        HorizontalTextDtoInput minAttendance = find(form, "#minAttendance");
        // The editor fills its fields later; the wait holds until name, selected place and minimum
        // attendance show the stored values, so the edits below are not made before they arrive.
        Fx.waitUntil(() -> "Pilates".equals(name.getText()) && places.getSelectedObject() != null && "3".equals(minAttendance.getText()));
        // The new start is the day before the old start's date, typed in DateTimeUtil.DATE format,
        // at 7:30 written as H:mm.
        LocalDate day = DateTimeUtil.millisToLocalDate(start).minusDays(1);
        Fx.type(find(form, "#startDate"), day.format(DateTimeUtil.DATE));
        Fx.type(find(form, "#startTime"), "7:30");
        Fx.run(() -> {
            name.setText("Pilates advanced");
            // Both optional fields are emptied, which must be stored as null.
            minAttendance.setText("");
            ((HorizontalTextDtoInput) find(form, "#potentialCancellationTime")).setText("");
            // Picks the south place by GUID from the combo box's items, then saves with the
            // popup's #edit button.
            places.setSelectedItem(places.getItems().stream().filter(p -> p.getGuid().equals(south.getGuid())).findFirst().get());
            ((JFXButton) form.lookup("#edit")).fire();
        });
        // After the save the overview shows the new name and place.
        Fx.waitUntil(() -> "Pilates advanced".equals(overview.name.getText()) && "Hall South".equals(overview.place.getText()));
        PlannedTeamVisitDto stored = TestServer.start().store.get(PlannedTeamVisitDto.class, saved.getGuid());
        // The stored start must equal the typed day at 7:30, converted to millis through
        // DateTimeUtil.
        assertEquals(DateTimeUtil.localDateTimeToMillis(day.atTime(7, 30)), stored.getStart());
        assertNull(stored.getMinAttendance());
        assertNull(stored.getPotentialCancellationTime());
    }

    /**
     * Stores a place with the given name and capacity 10 through UpdatePlace and returns the
     * stored copy, whose GUID the edit test matches on.
     */
    private static PlaceDto place(String name) throws Exception {
        PlaceDto place = new PlaceDto();
        place.setName(name);
        place.setCapacity(10);
        return new UpdatePlace(place).sync().getPlace();
    }
}
