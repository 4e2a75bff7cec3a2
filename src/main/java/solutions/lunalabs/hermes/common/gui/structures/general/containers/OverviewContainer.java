package solutions.lunalabs.hermes.common.gui.structures.general.containers;

import com.jfoenix.controls.JFXButton;

import javafx.beans.DefaultProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;

/**
 * An overview page of one entity: top buttons (the edit button first) that wrap onto more lines,
 * the close button at the right, and the content in a scroll pane. Dialogs of the page are attached
 * to the container itself, over the page.
 * <p>
 * In FXML, nodes nested directly in the container are the content; buttons go into the
 * topButtons element.
 */
@DefaultProperty("content")
public class OverviewContainer<T> extends StackPane {

    private final FlowPane topButtons = new FlowPane(10, 10);
    private final JFXButton editBtn = new JFXButton(Lbl.forKey("editUC"));
    private final JFXButton closeBtn = new JFXButton(Lbl.forKey("closeUC"));
    private final VBox content = new VBox(15);

    public OverviewContainer() {
        getStyleClass().add("overviewContainer");
        setStyle("-fx-background-color: white;");

        topButtons.setAlignment(Pos.CENTER_LEFT);
        topButtons.getChildren().add(editBtn);
        HBox.setHgrow(topButtons, Priority.ALWAYS);
        HBox buttonLine = new HBox(10, topButtons, closeBtn);
        buttonLine.setAlignment(Pos.CENTER_LEFT);

        content.setPadding(new Insets(5));
        ScrollPane scrollPane = new ScrollPane(content);
        scrollPane.setFitToWidth(true);
        scrollPane.setStyle("-fx-background-color: transparent; -fx-background: white;");
        VBox.setVgrow(scrollPane, Priority.ALWAYS);

        VBox page = new VBox(12, buttonLine, scrollPane);
        page.setPadding(new Insets(15));
        getChildren().add(page);
    }

    /**
     * The nodes shown in the scroll pane.
     */
    public ObservableList<Node> getContent() {
        return content.getChildren();
    }

    public ObservableList<Node> getTopButtons() {
        return topButtons.getChildren();
    }

    public JFXButton getEditBtn() {
        return editBtn;
    }

    public JFXButton getCloseBtn() {
        return closeBtn;
    }

    /**
     * Puts the edit button back as the first top button.
     */
    public void addEditBtn() {
        if (!topButtons.getChildren().contains(editBtn)) {
            topButtons.getChildren().add(0, editBtn);
        }
    }

    public void removeEditBtn() {
        topButtons.getChildren().remove(editBtn);
    }

    /**
     * The close button closes the presenter's view and the edit button calls its editClicked.
     */
    public void setPresenter(CloseablePresenter presenter) {
        closeBtn.setOnAction(presenter::closeView);
        editBtn.setOnAction(presenter::editClicked);
    }
}
