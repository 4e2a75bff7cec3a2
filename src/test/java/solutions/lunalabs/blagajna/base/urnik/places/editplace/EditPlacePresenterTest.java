/*
 * Drives three create dialogs end to end against the test server. A place, a provided service and
 * a registration form are each filled in through their input fields and saved with editClicked.
 * Each is then found in the server's store by the value just typed and opened in its overview
 * presenter, which must show a saved value. fill and ready reach inputs by CSS id inside a
 * dialog's container, and open swaps whatever the shared content pane holds for a newly built
 * presenter. Views are built and changed through Fx.call or Fx.run, while Fx.waitUntil polls for
 * saves and redraws that arrive later.
 */
package solutions.lunalabs.blagajna.base.urnik.places.editplace;

import com.jfoenix.controls.JFXCheckBox;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport;
import solutions.lunalabs.blagajna.base.customers.registrationforms.editregistrationform.EditRegistrationFormPresenter;
import solutions.lunalabs.blagajna.base.customers.registrationforms.registrationformoverview.RegistrationFormOverviewPresenter;
import solutions.lunalabs.blagajna.base.urnik.places.placeoverview.PlaceOverviewPresenter;
import solutions.lunalabs.blagajna.base.urnik.providedservices.editprovidedservices.EditProvidedServicesPresenter;
import solutions.lunalabs.blagajna.base.urnik.providedservices.providedservicesorverview.ProvidedServicesOverviewPresenter;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.customer.RegistrationFormDto;
import solutions.lunalabs.hermes.model.scheduler.PlaceDto;
import solutions.lunalabs.hermes.model.scheduler.ProvidedServiceDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.Store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.await;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.find;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.textOf;

class EditPlacePresenterTest {

    /**
     * Finds the node with the given id selector in the dialog and sets its text; the cast means
     * the id must belong to a HorizontalTextInput, or the test fails with a ClassCastException.
     */
    private static void fill(CloseablePresenter dialog, String id, String text) {
        ((HorizontalTextInput) find(dialog.getContainer(), id)).setText(text);
    }

    /**
     * Blocks until the #name field exists in the dialog, so fill is not called before the form's
     * inputs are there.
     */
    private static void ready(CloseablePresenter dialog) {
        await(dialog.getContainer(), "#name");
    }

    /**
     * The native-list dialogs of places, provided services and registration forms add a
     * row, and the row's overview shows what was saved.
     */
    @Test
    void rowDialogsSaveAndOverviewsShow() {
        StackPane content = CustomerTestSupport.content();
        Store store = TestServer.start().store;

        // setPlace(null) opens the dialog for a new place rather than for an existing one.
        EditPlacePresenter place = Fx.call(() -> {
            EditPlacePresenter presenter = new EditPlacePresenter();
            presenter.setPlace(null);
            presenter.attachToView(content);
            return presenter;
        });
        ready(place);
        Fx.run(() -> {
            fill(place, "#name", "Hall A");
            fill(place, "#capacity", "25");
            // Ticks only the first check box found in the dialog; the saved place then lists
            // weekday 2 as closed, which the assertion below checks.
            place.getContainer().lookupAll(".check-box").stream().findFirst()
                    .ifPresent(monday -> ((JFXCheckBox) monday).setSelected(true));
            place.editClicked(null);
        });
        // The save reaches the store later, so the test polls for a place named Hall A before
        // reading it.
        Fx.waitUntil(() -> store.all(PlaceDto.class).stream().anyMatch(p -> "Hall A".equals(p.getName())));
        PlaceDto saved = store.all(PlaceDto.class).stream().filter(p -> "Hall A".equals(p.getName())).findFirst().get();
        assertEquals(25, saved.getCapacity());
        assertEquals(List.of(2), saved.getClosedWeekdays());
        // The overview loads the place by GUID and fills its labels later, hence the wait for the
        // capacity label to read 25.
        PlaceOverviewPresenter placeOverview = open(content, () -> {
            PlaceOverviewPresenter presenter = new PlaceOverviewPresenter();
            presenter.setPlace(saved.getGuid());
            return presenter;
        });
        Fx.waitUntil(() -> "25".equals(textOf(placeOverview.getContainer(), "#capacity")));

        // The service dialog comes from the create factory with null, again for a new record, and
        // replaces the place overview in the content pane.
        CloseablePresenter service = open(content, () -> EditProvidedServicesPresenter.create(null));
        ready(service);
        Fx.run(() -> {
            fill(service, "#name", "Massage");
            fill(service, "#durationMinutes", "45");
            fill(service, "#price", "30.00");
            service.editClicked(null);
        });
        Fx.waitUntil(() -> store.all(ProvidedServiceDto.class).stream().anyMatch(s -> "Massage".equals(s.getName())));
        UUID serviceGuid = store.all(ProvidedServiceDto.class).stream().filter(s -> "Massage".equals(s.getName())).findFirst().get().getGuid();
        ProvidedServicesOverviewPresenter serviceOverview = open(content, () -> {
            ProvidedServicesOverviewPresenter presenter = new ProvidedServicesOverviewPresenter();
            presenter.setGuid(serviceGuid);
            return presenter;
        });
        Fx.waitUntil(() -> "45".equals(textOf(serviceOverview.getContainer(), "#duration")));

        // Readiness is awaited on #firstName, the first field filled below, rather than on #name
        // through ready.
        CloseablePresenter form = open(content, () -> EditRegistrationFormPresenter.create(null));
        await(form.getContainer(), "#firstName");
        Fx.run(() -> {
            fill(form, "#firstName", "Maja");
            fill(form, "#lastName", "Rozman");
            fill(form, "#mail", "maja@example.com");
            form.editClicked(null);
        });
        Fx.waitUntil(() -> store.all(RegistrationFormDto.class).stream().anyMatch(f -> "Rozman".equals(f.getLastName())));
        UUID formGuid = store.all(RegistrationFormDto.class).stream().filter(f -> "Rozman".equals(f.getLastName())).findFirst().get().getGuid();
        RegistrationFormOverviewPresenter formOverview = open(content, () -> {
            RegistrationFormOverviewPresenter presenter = new RegistrationFormOverviewPresenter();
            presenter.setRegistrationForm(formGuid);
            return presenter;
        });
        Fx.waitUntil(() -> "maja@example.com".equals(textOf(formOverview.getContainer(), "#mail")));
    }

    /**
     * Clears the content pane, builds the presenter from the supplier and attaches it, all inside
     * one Fx.call, so later lookups by id in the pane see only the newly opened view; the result
     * keeps the supplier's presenter type.
     */
    private static <T extends CloseablePresenter> T open(StackPane content, Supplier<T> presenter) {
        return Fx.call(() -> {
            content.getChildren().clear();
            T opened = presenter.get();
            opened.attachToView(content);
            return opened;
        });
    }
}
