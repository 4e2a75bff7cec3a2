/*
 * Drives the quotation page end to end against the test server's in-memory store, doing every
 * click and text change on the JavaFX thread through Fx. Each test first seeds the store, then
 * attaches a new QuotationPagePresenter to the ".content" pane and waits for the asynchronously
 * built controls. The first test builds a quotation from product buttons, edits a quantity, saves
 * it and reopens it from the stored list. The second test opens a quotation placed straight in the
 * store. The helpers find buttons by their visible label and the stored-quotation table by its id.
 */
package solutions.lunalabs.blagajna.base.blagajna.dashboard;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.model.pos.QuotationDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.Store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A quotation of two lines is composed and saved, then opened again from the stored ones,
 * read-only, with the same lines and total.
 */
class QuotationTest {

    @Test
    void composedQuotationIsStoredAndViewedAgain() {
        Store store = TestServer.start().store;
        // Six characters of a random UUID make the product names unique to this run, so button()
        // and stored() match only these products.
        String suffix = UUID.randomUUID().toString().substring(0, 6);
        store.save(product("Desk " + suffix, "100.00"));
        store.save(product("Lamp " + suffix, "20.00"));

        Fx.startAndLogin();
        Fx.run(() -> new QuotationPagePresenter().attachToView((StackPane) Fx.lookup(".content")));
        // button() returns null until the product buttons are built; only the Lamp button is
        // awaited before both are fired.
        Fx.waitUntil(() -> button("Lamp " + suffix) != null);
        // Each fire adds one bill row, which gives the two rows awaited below.
        Fx.run(() -> button("Desk " + suffix).fire());
        Fx.run(() -> button("Lamp " + suffix).fire());
        Fx.waitUntil(() -> Fx.lookup(".content").lookupAll(".bill-row").size() == 2);
        Fx.run(() -> {
            // The first bill row is the Desk line, added first. Its quantity is set to 3 and an
            // ActionEvent is fired, as pressing Enter would do, so the line and the summary are
            // recalculated before the assertion.
            TextField quantity = (TextField) Fx.lookup(".content").lookupAll(".bill-row").iterator().next().lookup(".item-quantity");
            quantity.setText("3");
            quantity.fireEvent(new ActionEvent());
        });
        // 3 × 100.00 + 20.00 = 320.00 net + 22 % = 390.40
        assertEquals("390,40", Fx.call(() -> ((HorizontalTextInput) Fx.lookup("#summary")).getText()));

        // Saving empties the bill, so the wait needs both the stored quotation and zero bill rows
        // before the quotation is read back.
        Fx.run(() -> button(Lbl.forKey("saveUC")).fire());
        Fx.waitUntil(() -> stored(store, suffix) != null && Fx.lookup(".content").lookupAll(".bill-row").isEmpty());
        QuotationDto quotation = stored(store, suffix);
        assertTrue(quotation.getNumber().startsWith("P-"));
        // compareTo is used rather than equals because BigDecimal.equals also compares scale, so 3
        // and 3.000 would differ.
        assertEquals(0, new BigDecimal("3").compareTo(quotation.getTransactionItems().get(0).getQuantity()));

        openStored(quotation.getNumber());
        Fx.waitUntil(() -> Fx.lookup(".content").lookupAll(".bill-row").size() == 2);
        assertEquals("390,40", Fx.call(() -> ((HorizontalTextInput) Fx.lookup("#summary")).getText()));
        // The reopened quotation shows the same two lines and the same 390,40 total, but its save
        // button is disabled.
        assertTrue(Fx.call(() -> Fx.lookup("#saveButton").isDisabled()));
    }

    /**
     * A stored quotation with a dated subscription and no customer opens priced and totalled.
     */
    @Test
    void storedSubscriptionWithoutACustomerIsTotalled() {
        // The quotation is put straight into the store's QuotationDto table under its guid, with
        // no customer set, so the page only ever loads it.
        Store store = TestServer.start().store;
        QuotationDto quotation = new QuotationDto();
        quotation.setNumber("P-" + UUID.randomUUID().toString().substring(0, 6));
        // PosBillTest.subscriptionItem builds the dated subscription line from a 10.00 net product
        // at 22 % VAT.
        quotation.setTransactionItems(new ArrayList<>(List.of(PosBillTest.subscriptionItem(product("Gym", "10.00")))));
        quotation.setGuid(UUID.randomUUID());
        store.table(QuotationDto.class).put(quotation.getGuid(), quotation);

        Fx.startAndLogin();
        Fx.run(() -> new QuotationPagePresenter().attachToView((StackPane) Fx.lookup(".content")));
        // The stored-quotations button exists only once the page has built its toolbar; openStored
        // fires it without checking for null.
        Fx.waitUntil(() -> button(Lbl.forKey("storedQuotationsUC")) != null);
        openStored(quotation.getNumber());
        // 10.00 + 22 % = 12.20
        Fx.waitUntil(() -> "12,20".equals(((HorizontalTextInput) Fx.lookup("#summary")).getText()));
    }

    /**
     * Opens the stored quotation of the number from the list of stored ones.
     */
    private static void openStored(String number) {
        Fx.run(() -> button(Lbl.forKey("storedQuotationsUC")).fire());
        // The picker table is built and filled asynchronously, so the wait needs both the table
        // and a row whose entity carries this number.
        Fx.waitUntil(() -> picker() != null && picker().getItems().stream().anyMatch(r -> number.equals(r.getEntity().getNumber())));
        Fx.run(() -> {
            // Selecting the row and firing selectUC happen in one Fx.run, so the selection is
            // already set when the button acts.
            picker().getSelectionModel().select(picker().getItems().stream()
                    .filter(r -> number.equals(r.getEntity().getNumber())).findFirst().get());
            button(Lbl.forKey("selectUC")).fire();
        });
    }

    /**
     * The quotation is matched by its Lamp line's item name, because the number is assigned only
     * on save. The method returns null until the save reaches the store.
     */
    private static QuotationDto stored(Store store, String suffix) {
        return store.all(QuotationDto.class).stream().filter(q -> q.getTransactionItems().stream()
                .anyMatch(i -> ("Lamp " + suffix).equals(i.getItemName()))).findFirst().orElse(null);
    }

    /**
     * The net price is parsed from a string, so the BigDecimal keeps its exact two decimals. Every
     * product gets 22 % VAT, so 100.00 net becomes 122.00 gross.
     */
    private static ProductDto product(String name, String netPrice) {
        ProductDto product = new ProductDto();
        product.setName(name);
        product.setNetPrice(new BigDecimal(netPrice));
        product.setVat(new BigDecimal("22"));
        product.setEnotaMere("kos");
        return product;
    }

    @SuppressWarnings("unchecked")
    private static TableView<ActionableDtoRowHolder<QuotationDto>> picker() {
        // The first node with id "table" under the root pane is cast, unchecked, to a table of
        // quotation row holders.
        return (TableView<ActionableDtoRowHolder<QuotationDto>>) JFXBlagajna.getRootStackPane().lookup("#table");
    }

    private static ButtonBase button(String text) {
        // Walks every node under the root pane and returns the first button whose label equals
        // text, or null if there is none. Visibility is not checked here.
        for (Node n : JFXBlagajna.getRootStackPane().lookupAll("*")) {
            if (n instanceof ButtonBase && text.equals(((Labeled) n).getText())) {
                return (ButtonBase) n;
            }
        }
        return null;
    }
}
