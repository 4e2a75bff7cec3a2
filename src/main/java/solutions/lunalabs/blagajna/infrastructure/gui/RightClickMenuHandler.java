package solutions.lunalabs.blagajna.infrastructure.gui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * A context menu that opens where the node is right-clicked. Items are added with addItem; a menu
 * without items does not open. A new handler for the same node replaces the earlier one.
 */
public class RightClickMenuHandler {

    private static final String KEY = RightClickMenuHandler.class.getName();

    private final ContextMenu contextMenu = new ContextMenu();

    @SuppressWarnings("unchecked")
    public RightClickMenuHandler(Node node) {
        Object previous = node.getProperties().get(KEY);
        if (previous != null) {
            node.removeEventHandler(MouseEvent.MOUSE_RELEASED, (EventHandler<MouseEvent>) previous);
        }
        EventHandler<MouseEvent> handler = event -> {
            if (event.getButton() == MouseButton.SECONDARY && !contextMenu.getItems().isEmpty()) {
                contextMenu.show(node, event.getScreenX(), event.getScreenY());
            }
        };
        node.getProperties().put(KEY, handler);
        node.addEventHandler(MouseEvent.MOUSE_RELEASED, handler);
    }

    public void addItem(String text, EventHandler<ActionEvent> handler) {
        MenuItem item = new MenuItem(text);
        item.setOnAction(handler);
        contextMenu.getItems().add(item);
    }

    public void clearMenuItems() {
        contextMenu.getItems().clear();
    }

    public void hide() {
        contextMenu.hide();
    }
}
