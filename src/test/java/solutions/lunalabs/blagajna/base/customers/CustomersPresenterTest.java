/*
 * Drives the customer list end to end against the test server. Two customers are stored, the list
 * is opened through the menu, a search narrows the table to one row, and a double click on that
 * row must bring up the customer card showing the full name. Every read or write of a node goes
 * through Fx.call or Fx.run, and each result that arrives later is awaited with Fx.waitUntil
 * instead of being asserted at once.
 */
package solutions.lunalabs.blagajna.base.customers;

import org.junit.jupiter.api.Test;

import javafx.scene.Parent;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.MainListContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.enums.Submodule;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CustomersPresenterTest {

    /**
     * The customer list, under its heading, finds a customer by name, and a double click on the row
     * opens the 360 card.
     */
    @Test
    void searchAndDoubleClickOpensTheCustomerCard() {
        // Logging in first builds the main window, so the lookup of the content pane that follows
        // finds it.
        Fx.startAndLogin();
        StackPane content = (StackPane) Fx.lookup(".content");
        // Both surnames start with "Z", but only this one contains "Zupancic", so the search below
        // must narrow two rows to one.
        customer("Zala", "Zupancic");
        customer("Zoran", "Zorko");
        Fx.openMenu(Submodule.CUSTOMERS_LIST);
        // The menu fills the content pane later, so the cast below would find no list if it ran
        // before this wait.
        Fx.waitUntil(() -> content.getChildren().stream().anyMatch(n -> n instanceof MainListContainer));
        // reduce((a, b) -> b) keeps the last list container in the pane, which is the most
        // recently added one if others are still there.
        @SuppressWarnings("unchecked")
        MainListContainer<CustomerSimpleDto> list = Fx.call(() -> (MainListContainer<CustomerSimpleDto>) content.getChildren().stream()
                .filter(n -> n instanceof MainListContainer).reduce((a, b) -> b).get());
        assertEquals(Lbl.forKey("customersUC"), Fx.call(() -> list.getNameLbl().getText()));

        Fx.run(() -> list.getSearchPresenter().getIskanjeField().setText("Zupancic"));
        TableView<CustomerSimpleDto> table = list.getTable();
        // The table refreshes after the search text changes, so the test waits for exactly one row
        // with that surname before selecting row 0.
        Fx.waitUntil(() -> table.getItems().size() == 1 && "Zupancic".equals(table.getItems().get(0).getLastName()));
        // One page of rows: the pager's ">" is greyed.
        Fx.waitUntil(() -> ((Parent) list.lookup(".page-navigator")).getChildrenUnmodifiable().get(2).isDisabled());

        // The row is selected first, and then the table's own mouse-pressed handler is called
        // directly with a primary-button event whose click count is 2, so no real mouse input is
        // needed.
        Fx.run(() -> {
            table.getSelectionModel().select(0);
            table.getOnMousePressed().handle(new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
                    false, false, false, false, true, false, false, false, false, false, null));
        });
        // lookup returns null until the card is built, so the instanceof check keeps the cast from
        // failing while waiting.
        Fx.waitUntil(() -> content.lookup("#ime") instanceof LabelDisplay
                && "Zala Zupancic".equals(((LabelDisplay) content.lookup("#ime")).getText()));
    }

    /**
     * Called before the menu is opened, so both rows exist when the list first loads.
     */
    private static void customer(String firstName, String lastName) {
        CustomerDto customer = new CustomerDto();
        customer.setFirstName(firstName);
        customer.setLastName(lastName);
        customer.setActive(true);
        TestServer.start().store.save(customer);
    }
}
