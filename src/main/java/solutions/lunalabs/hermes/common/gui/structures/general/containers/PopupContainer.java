package solutions.lunalabs.hermes.common.gui.structures.general.containers;

import javafx.beans.DefaultProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * The frame of a dialog: it covers its parent with a dim background and shows a centred card with
 * a title area, the editing fields in a scroll pane and a row of action buttons. The editing
 * fields flow in two columns (setToOneEditingFieldsColumn for one); horizontal editing fields sit
 * side by side under them.
 * <p>
 * In FXML, nodes nested directly in the container are editing fields; the other areas are filled
 * through the title, horizontalEditingFields and actionButtons elements.
 */
@DefaultProperty("editingFields")
public class PopupContainer extends StackPane {

    private static final double COLUMN_WIDTH = 420;
    private static final double GAP = 15;

    private final HBox title = new HBox(10);
    private final FlowPane editingFields = new FlowPane(GAP, GAP);
    private final HBox horizontalEditingFields = new HBox(GAP);
    private final ScrollPane mainScrollPane;
    private final HBox actionButtons = new HBox(10);

    public PopupContainer() {
        getStyleClass().add("popupContainer");
        setStyle("-fx-background-color: rgba(0, 0, 0, 0.4);");

        title.getStyleClass().add("popupTitle");
        title.setAlignment(Pos.CENTER_LEFT);

        editingFields.getStyleClass().add("popupEditingFields");
        editingFields.setPrefWrapLength(2 * COLUMN_WIDTH + GAP);

        horizontalEditingFields.getStyleClass().add("popupHorizontalEditingFields");

        VBox fields = new VBox(GAP, editingFields, horizontalEditingFields);
        fields.setPadding(new Insets(5));
        mainScrollPane = new ScrollPane(fields);
        mainScrollPane.setFitToWidth(true);
        mainScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        mainScrollPane.setStyle("-fx-background-color: transparent; -fx-background: white;");

        actionButtons.getStyleClass().add("popupActionButtons");
        actionButtons.setAlignment(Pos.CENTER_RIGHT);

        VBox card = new VBox(GAP, title, mainScrollPane, actionButtons);
        card.getStyleClass().add("popupCard");
        card.setStyle("-fx-background-color: white; -fx-background-radius: 6; "
                + "-fx-effect: dropshadow(gaussian, rgba(0, 0, 0, 0.3), 12, 0, 0, 2);");
        card.setPadding(new Insets(20));
        card.setMaxWidth(Region.USE_PREF_SIZE);
        card.maxHeightProperty().bind(heightProperty().multiply(0.9));
        StackPane.setAlignment(card, Pos.CENTER);

        getChildren().add(card);
    }

    /**
     * The nodes of the title area.
     */
    public ObservableList<Node> getTitle() {
        return title.getChildren();
    }

    /**
     * The editing fields, flowing in one or two columns.
     */
    public ObservableList<Node> getEditingFields() {
        return editingFields.getChildren();
    }

    /**
     * Nodes placed side by side under the editing fields, e.g. a form and a list next to it.
     */
    public ObservableList<Node> getHorizontalEditingFields() {
        return horizontalEditingFields.getChildren();
    }

    public ObservableList<Node> getActionButtons() {
        return actionButtons.getChildren();
    }

    public ScrollPane getMainScrollPane() {
        return mainScrollPane;
    }

    public void setToOneEditingFieldsColumn() {
        editingFields.setPrefWrapLength(COLUMN_WIDTH);
    }
}
