/*
 * Shows a stored image, or the preview image while there is none or while it fails to load, in a
 * 150-pixel box with buttons to choose, remove and optionally download it. Choosing builds a new
 * StoredFileDto from the local file and then calls the listener, which reads it with
 * getStoredFileDto; removing clears it first and then calls the listener. Stored paths go through
 * toUrl, so loading and downloading accept both local paths and URLs. File dialogs are owned by
 * the window of dialogContainer, else of fullViewContainer, else of this node.
 */
package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXButton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import lombok.Getter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.ErrorHandler;
import solutions.lunalabs.hermes.model.base.storage.StoredFileDto;

/**
 * Shows one stored image (or a preview image while there is none) and lets the user choose
 * another image file, remove the image and download it. The stored file's absolute path is a
 * local file path or a URL.
 */
public class ImageViewSelector extends VBox {

    /**
     * The image is fitted into a SIZE by SIZE box with its ratio kept, so its longer side is 150.
     */
    private static final double SIZE = 150;

    /**
     * Told when the user chose a new image (read it with getStoredFileDto) or removed the image.
     */
    public interface PersistImageListener {

        void saveImage();

        void removeImage();
    }

    private final ImageView imageView = new ImageView();
    private final JFXButton selectButton = new JFXButton(Lbl.forKey("selectImage"));
    private final JFXButton removeButton = new JFXButton(Lbl.forKey("removeImage"));
    private final JFXButton downloadButton = new JFXButton(Lbl.forKey("download"));
    /**
     * The download button starts outside this row and only enters it through setDownloadable.
     */
    private final HBox buttons = new HBox(5, selectButton, removeButton);
    @Getter
    private StoredFileDto storedFileDto;
    private Image previewImage;
    private PersistImageListener persistImageListener;
    private StackPane dialogContainer;
    private StackPane fullViewContainer;

    public ImageViewSelector() {
        setAlignment(Pos.CENTER);
        setSpacing(5);
        getStyleClass().add("image-view-selector");
        imageView.setFitWidth(SIZE);
        imageView.setFitHeight(SIZE);
        imageView.setPreserveRatio(true);
        imageView.setOnMouseClicked(event -> showFullView());
        buttons.setAlignment(Pos.CENTER);
        selectButton.setOnAction(event -> selectImage());
        removeButton.setOnAction(event -> removeImage());
        downloadButton.setOnAction(event -> download());
        getChildren().addAll(imageView, buttons);
    }

    /**
     * The image shown while no stored image is.
     */
    public void setPreviewImage(Image previewImage) {
        this.previewImage = previewImage;
        // A stored file keeps its image on screen; the new preview only shows once the stored file
        // is cleared.
        if (storedFileDto == null) {
            imageView.setImage(previewImage);
        }
    }

    public void setStoredFileDto(StoredFileDto storedFileDto) {
        this.storedFileDto = storedFileDto;
        // A DTO without a path also falls back to the preview here.
        showStoredImage();
    }

    /**
     * Forgets the stored image and shows the preview image.
     */
    public void clearImageView() {
        storedFileDto = null;
        imageView.setImage(previewImage);
    }

    /**
     * Takes away the buttons to choose and remove an image.
     */
    public void disableEditing() {
        // The download button, if present, stays.
        buttons.getChildren().removeAll(selectButton, removeButton);
    }

    public void setDownloadable(boolean downloadable) {
        // Removing first keeps the button from being added twice and puts it after the other
        // buttons.
        buttons.getChildren().remove(downloadButton);
        if (downloadable) {
            buttons.getChildren().add(downloadButton);
        }
    }

    /**
     * A click on the image then shows it large over the container; another click closes it.
     */
    public void enableFullView(StackPane container) {
        this.fullViewContainer = container;
    }

    /**
     * @param dialogContainer the pane over which the file dialogs open
     */
    public void setPersistImageListener(PersistImageListener persistImageListener, StackPane dialogContainer) {
        this.persistImageListener = persistImageListener;
        this.dialogContainer = dialogContainer;
    }

    private void showStoredImage() {
        if (storedFileDto == null || storedFileDto.getAbsolutePath() == null) {
            imageView.setImage(previewImage);
            return;
        }
        // The true flag loads in the background, so a missing file or bad URL does not block the
        // UI but raises errorProperty later.
        Image image = new Image(toUrl(storedFileDto.getAbsolutePath()), true);
        image.errorProperty().addListener((obs, wasError, error) -> {
            // On a load error the preview replaces the broken image, so the box never stays empty
            // just because the stored file cannot be read.
            if (error) {
                imageView.setImage(previewImage);
            }
        });
        imageView.setImage(image);
    }

    private void selectImage() {
        FileChooser chooser = new FileChooser();
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(Lbl.forKey("images"), "*.png", "*.jpg", "*.jpeg", "*.gif", "*.bmp"));
        // A cancelled dialog returns null and changes nothing.
        File file = chooser.showOpenDialog(ownerWindow());
        if (file == null) {
            return;
        }
        StoredFileDto chosen = new StoredFileDto();
        chosen.setFilename(file.getName());
        chosen.setAbsolutePath(file.getAbsolutePath());
        // The DTO is set before saveImage so the listener reads the newly chosen file.
        setStoredFileDto(chosen);
        if (persistImageListener != null) {
            persistImageListener.saveImage();
        }
    }

    private void removeImage() {
        clearImageView();
        if (persistImageListener != null) {
            persistImageListener.removeImage();
        }
    }

    private void download() {
        if (storedFileDto == null || storedFileDto.getAbsolutePath() == null) {
            return;
        }
        FileChooser chooser = new FileChooser();
        // The dialog proposes the stored file name.
        chooser.setInitialFileName(storedFileDto.getFilename());
        File target = chooser.showSaveDialog(ownerWindow());
        if (target == null) {
            return;
        }
        // The same toUrl conversion as for display, so a local file and a remote image are both
        // read through a URL stream.
        try (InputStream in = new URL(toUrl(storedFileDto.getAbsolutePath())).openStream()) {
            // REPLACE_EXISTING overwrites a target the user chose in the save dialog instead of
            // failing.
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            ErrorHandler.handle(e);
        }
    }

    private void showFullView() {
        // Without enableFullView, clicks on the image do nothing.
        if (fullViewContainer == null || imageView.getImage() == null) {
            return;
        }
        ImageView large = new ImageView(imageView.getImage());
        large.setPreserveRatio(true);
        // Bound rather than set, so the large image stays at 90% of the container while it is
        // resized.
        large.fitWidthProperty().bind(fullViewContainer.widthProperty().multiply(0.9));
        large.fitHeightProperty().bind(fullViewContainer.heightProperty().multiply(0.9));
        StackPane overlay = new StackPane(large);
        overlay.getStyleClass().add("image-full-view");
        overlay.setStyle("-fx-background-color: rgba(0, 0, 0, 0.7);");
        // A click anywhere on the overlay, including the image, closes it.
        overlay.setOnMouseClicked(event -> fullViewContainer.getChildren().remove(overlay));
        fullViewContainer.getChildren().add(overlay);
    }

    private Window ownerWindow() {
        StackPane pane = dialogContainer != null ? dialogContainer : fullViewContainer;
        if (pane != null && pane.getScene() != null) {
            return pane.getScene().getWindow();
        }
        // A null owner, when nothing is in a scene yet, still opens the dialog, just unowned.
        return getScene() != null ? getScene().getWindow() : null;
    }

    private static String toUrl(String path) {
        // Paths that already start with http, https, file or jar are used as they are; any other
        // is treated as a local file, e.g. "/home/u/a.png" becomes "file:/home/u/a.png".
        if (path.matches("^(https?|file|jar):.*")) {
            return path;
        }
        return new File(path).toURI().toString();
    }
}
