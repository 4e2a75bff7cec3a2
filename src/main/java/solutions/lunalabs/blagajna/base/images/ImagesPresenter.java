/*
 * Shows a grid of stored images, one box per guid, each fetched from the server and decoded on its
 * own asynchronous call. The create factories set the optional listeners before any box is built.
 * Each box checks removeListener to decide whether it gets a remove button, and the add button is
 * dropped when no upload listener is given. Removing a box takes it off the pane and out of the
 * guid list before the remove listener hears of it. An upload hands the chosen file to the upload
 * listener, whose callback adds a box for each returned guid.
 */
package solutions.lunalabs.blagajna.base.images;

import com.jfoenix.controls.JFXButton;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetStoredFile;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.RemoveListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;

/**
 * Shows stored images by their guids. With a remove listener each image gets a remove button;
 * with an upload listener the user can add image files.
 */
public class ImagesPresenter extends CloseablePresenter {

    /**
     * Uploads a chosen file and then reports the guids of the stored images to the callback.
     */
    @FunctionalInterface
    public interface UploadListener {
        void upload(File file, RefreshCallback refreshCallback);
    }

    @FunctionalInterface
    public interface RefreshCallback {
        void handle(List<UUID> addedImageGuids);
    }

    @FXML
    private PopupContainer container;
    @FXML
    private FlowPane imagesPane;
    @FXML
    private JFXButton addImageBtn;

    /**
     * Guids of the images shown, seeded by create; a remove button takes its guid out of this
     * list.
     */
    private final List<UUID> imageGuids = new ArrayList<>();
    private RemoveListener removeListener;
    private UploadListener uploadListener;

    public static ImagesPresenter create(List<UUID> imageGuids) {
        return create(imageGuids, null, null);
    }

    public static ImagesPresenter create(List<UUID> imageGuids, RemoveListener removeListener) {
        return create(imageGuids, removeListener, null);
    }

    /**
     * Uses the FXML fields right after construction, so the listeners are set and the add button
     * removed before any box is built. Boxes are added in the order of the given list.
     */
    public static ImagesPresenter create(List<UUID> imageGuids, RemoveListener removeListener, UploadListener uploadListener) {
        ImagesPresenter presenter = new ImagesPresenter();
        presenter.removeListener = removeListener;
        presenter.uploadListener = uploadListener;
        if (uploadListener == null) {
            presenter.container.getActionButtons().remove(presenter.addImageBtn);
        }
        presenter.imageGuids.addAll(imageGuids);
        presenter.imageGuids.forEach(presenter::addImage);
        return presenter;
    }

    private void addImage(UUID guid) {
        ImageView imageView = new ImageView();
        imageView.setFitWidth(200);
        imageView.setFitHeight(200);
        imageView.setPreserveRatio(true);
        // The image view starts empty and the box is placed at once, so boxes keep the call order
        // whatever order the downloads finish in.
        VBox box = new VBox(5, imageView);
        box.setAlignment(Pos.CENTER);
        box.getStyleClass().add("storedImage");
        if (removeListener != null) {
            JFXButton remove = Components.buttonRemove();
            remove.setOnAction(event -> {
                imagesPane.getChildren().remove(box);
                imageGuids.remove(guid);
                removeListener.remove(guid);
            });
            box.getChildren().add(remove);
        }
        imagesPane.getChildren().add(box);

        GetStoredFile get = new GetStoredFile(guid);
        get.setShowLoader(false);
        get.asyncWithHandler(event -> {
            // A missing file or missing content leaves the box with an empty image view instead of
            // failing.
            if (get.getValue() != null && get.getValue().getBytesInBase64() != null) {
                byte[] bytes = Base64.getDecoder().decode(get.getValue().getBytesInBase64());
                imageView.setImage(new Image(new ByteArrayInputStream(bytes)));
            }
        });
    }

    @FXML
    private void addImageClicked(ActionEvent actionEvent) {
        FileChooser chooser = new FileChooser();
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(Lbl.forKey("imagesUC"), "*.png", "*.jpg", "*.jpeg"));
        File file = chooser.showOpenDialog(container.getScene().getWindow());
        if (file != null) {
            // Reached through the add button, which create removes when there is no upload
            // listener. Cancelling the chooser returns null and nothing is uploaded; each guid the
            // callback reports gets a new box.
            uploadListener.upload(file, added -> added.forEach(this::addImage));
        }
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // The confirm action only closes the popup, because removals and uploads were already
        // reported through the listeners.
        closeView();
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("imagesUC");
    }
}
