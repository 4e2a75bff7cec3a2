/*
 * Drives three shared parts of the program after one login for the class. These are the option
 * menu of SubMenuPromptPresenter, the reorder dialog of ReorderItemsPresenter over IReorder items,
 * and SyncMyPosSession reading the user's POS session from the stub server. Dialogs are attached
 * to the main window's .content pane and their buttons fired through Fx.run. Fx.waitUntil covers
 * layout that happens later.
 */
package solutions.lunalabs.hermes.common.gui.structures;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import lombok.Data;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SyncMyPosSession;
import solutions.lunalabs.hermes.abstraction.IReorder;
import solutions.lunalabs.hermes.common.gui.structures.reorderitems.ReorderItemsPresenter;
import solutions.lunalabs.hermes.common.gui.structures.submenuprompt.SubMenuPromptPresenter;
import solutions.lunalabs.hermes.model.base.UserSimpleDto;
import solutions.lunalabs.hermes.model.pos.PosSessionDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.StubServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The option menu runs the chosen option and closes; the reorder dialog hands back the items in
 * their new order; the POS session is read back after a payment.
 */
class SharedDialogsTest {

    @Data
    public static class Item implements IReorder {
        private UUID reorderGuid;
        private Integer position;
        private String itemName;
    }

    @BeforeAll
    static void start() {
        Fx.startAndLogin();
    }

    private static StackPane content() {
        return (StackPane) Fx.lookup(".content");
    }

    @Test
    void optionMenuRunsTheChosenOptionAndCloses() {
        List<String> chosen = new ArrayList<>();
        SubMenuPromptPresenter menu = Fx.call(() -> {
            SubMenuPromptPresenter presenter = new SubMenuPromptPresenter();
            presenter.setTitle("Print");
            presenter.setContent("Choose what to print");
            presenter.addOption("Invoice", () -> chosen.add("invoice"));
            presenter.addOption("Delivery note", () -> chosen.add("delivery"));
            presenter.addCancelButton();
            presenter.attachToView(content());
            return presenter;
        });
        // The cancel button is not counted: two options added, two reported.
        assertEquals(2, menu.getOptionCount());
        // Waits until the menu's buttons exist before firing one.
        Fx.waitUntil(() -> menu.getContainer().lookup(".jfx-button") != null);
        Fx.run(() -> menu.getContainer().lookupAll(".button").stream().map(ButtonBase.class::cast)
                .filter(b -> "Delivery note".equals(b.getText())).findFirst().orElseThrow().fire());
        // Firing runs the option's action at once, so the list is checked right away, and the menu
        // has left the scene graph.
        assertEquals(List.of("delivery"), chosen);
        assertNull(Fx.call(() -> menu.getContainer().getParent()));
    }

    @Test
    void reorderDialogReturnsTheItemsInTheNewOrder() {
        List<Item> items = new ArrayList<>();
        for (String name : List.of("Soup", "Bread", "Coffee")) {
            Item item = new Item();
            item.setItemName(name);
            // Positions start at 1 in list order: Soup 1, Bread 2, Coffee 3.
            item.setPosition(items.size() + 1);
            items.add(item);
        }
        AtomicReference<List<Item>> result = new AtomicReference<>();
        ReorderItemsPresenter<Item> dialog = Fx.call(() -> {
            ReorderItemsPresenter<Item> presenter = new ReorderItemsPresenter<>();
            presenter.setItems(items);
            presenter.setResulListener(result::set);
            presenter.attachToView(content());
            return presenter;
        });
        Node view = dialog.getContainer();
        Fx.waitUntil(() -> view.lookup("#removeButton") != null);
        // the first line's remove button takes "Soup" out of the new numbering
        Fx.run(() -> view.lookup("#removeButton").fireEvent(new MouseEvent(MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0,
                MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null)));
        // #edit confirms the order and hands the result to the listener set above.
        Fx.run(() -> ((ButtonBase) view.lookup("#edit")).fire());

        Fx.waitUntil(() -> result.get() != null);
        // the lines left are numbered anew; the removed one keeps its old place
        assertEquals(List.of("Soup 1", "Bread 1", "Coffee 2"), result.get().stream()
                .map(i -> i.getItemName() + " " + i.getPosition()).collect(Collectors.toList()));
        assertTrue(result.get() == items, "the caller's list, sorted in place");
        // Confirming also detaches the dialog.
        assertNull(Fx.call(() -> view.getParent()));
    }

    @Test
    void openPosSessionIsReadBack() throws Exception {
        StubServer server = TestServer.start();
        UserSimpleDto user = server.getSettings().getSettings().getUser();
        PosSessionDto closed = new PosSessionDto();
        closed.setUser(user);
        closed.setFinish(1L);
        // Two sessions for the same user; only the second has a start and no finish, and it is the
        // one read back.
        PosSessionDto open = new PosSessionDto();
        open.setUser(user);
        open.setStart(System.currentTimeMillis());
        open.setCashSummary(new java.math.BigDecimal("42.50"));
        server.store.table(PosSessionDto.class).put(UUID.randomUUID(), closed);
        server.store.table(PosSessionDto.class).put(UUID.randomUUID(), open);

        PosSessionDto mine = new SyncMyPosSession().sync();
        assertEquals(open.getStart(), mine.getStart());
        // compareTo, not equals, because 42.50 and 42.5 differ in scale.
        assertTrue(mine.getCashSummary().compareTo(new java.math.BigDecimal("42.5")) == 0);
    }
}
