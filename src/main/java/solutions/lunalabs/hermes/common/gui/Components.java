/*
 * Builds the program's shared widgets: coloured placeholder icons painted once at class load,
 * buttons that carry an icon or text, value lists for choice boxes, and snackbars. Snackbars need
 * setSnackbarContainer to have been called with the window's root; until then they are only
 * logged. Every icon comes from placeholder, which paints a 24 x 24 image pixel by pixel. The icon
 * buttons end in attachImage, which scales that image to the size asked for.
 */
package solutions.lunalabs.hermes.common.gui;

import com.jfoenix.controls.JFXButton;

import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.util.Duration;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleDtoString;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleEnumString;

/**
 * Shared buttons, icons and snackbars. The icons are plain placeholders: a filled circle in the
 * icon's colour.
 */
@Slf4j
public class Components {

    /**
     * Each field is a separate image painted at class load; fields with the same colour look alike
     * but are distinct objects.
     */
    public static final Image greenCheck = placeholder(Color.GREEN);
    public static final Image yellowCheck = placeholder(Color.GOLD);
    public static final Image redCrossMark = placeholder(Color.RED);
    public static final Image blueQuestionMark = placeholder(Color.ROYALBLUE);
    public static final Image orangePalm = placeholder(Color.ORANGE);
    public static final Image violetBabyCarriage = placeholder(Color.VIOLET);
    public static final Image violetBed = placeholder(Color.VIOLET);
    public static final Image violetMedicalHouse = placeholder(Color.VIOLET);
    public static final Image up = placeholder(Color.DIMGRAY);
    public static final Image down = placeholder(Color.DIMGRAY);
    public static final Image exclamation = placeholder(Color.ORANGERED);
    public static final Image edit = placeholder(Color.STEELBLUE);
    public static final Image editUser = placeholder(Color.STEELBLUE);
    public static final Image historyIcon = placeholder(Color.SLATEGRAY);
    public static final Image imageIcon = placeholder(Color.TEAL);
    public static final Image levelOut = placeholder(Color.DARKCYAN);
    public static final Image personPlaceholder = placeholder(Color.LIGHTGRAY);
    public static final Image poiIcon = placeholder(Color.CRIMSON);
    public static final Image preview = placeholder(Color.DARKSLATEBLUE);
    public static final Image visit = placeholder(Color.SEAGREEN);

    /**
     * How long a snackbar stays, in milliseconds, unless a caller of showSnackbarRed gives another
     * time.
     */
    private static final long SNACKBAR_MILLIS = 3000;
    /**
     * Static, so one container serves every snackbar of the process; it is null until
     * setSnackbarContainer is called.
     */
    private static StackPane snackbarContainer;

    private Components() {
    }

    /**
     * The pane over whose bottom the snackbars show (the window's root).
     */
    public static void setSnackbarContainer(StackPane container) {
        snackbarContainer = container;
    }

    public static void showSnackbar(String text) {
        snackbar(text, "snackbar", SNACKBAR_MILLIS);
    }

    public static void showSnackbarRed(String text) {
        showSnackbarRed(text, SNACKBAR_MILLIS);
    }

    public static void showSnackbarRed(String text, long millis) {
        snackbar(text, "snackbar-red", millis);
    }

    /**
     * Both snackbar styles come here; they differ only in style class and lifetime.
     */
    private static void snackbar(String text, String styleClass, long millis) {
        // Logged before the container check, so the text reaches the log even when nothing can be
        // shown.
        log.info("Snackbar: {}", text);
        if (snackbarContainer == null) {
            return;
        }
        // Deferred to the JavaFX thread, because the scene graph may only be changed there; this
        // lets callers on worker threads, such as the update download, show snackbars.
        Platform.runLater(() -> {
            Label label = new Label(text);
            label.getStyleClass().add(styleClass);
            // Every label is aligned bottom centre in the StackPane, so two snackbars shown at
            // once overlap in the same place.
            StackPane.setAlignment(label, Pos.BOTTOM_CENTER);
            snackbarContainer.getChildren().add(label);
            // Each label has its own pause; after millis (3000 by default) it removes just that
            // label, whatever else was added meanwhile.
            PauseTransition pause = new PauseTransition(Duration.millis(millis));
            pause.setOnFinished(event -> snackbarContainer.getChildren().remove(label));
            pause.play();
        });
    }

    /**
     * Copies the label's text as it is now, as plain text, to the system clipboard.
     */
    public static void copyToClipboard(Label label) {
        ClipboardContent content = new ClipboardContent();
        content.putString(label.getText());
        Clipboard.getSystemClipboard().setContent(content);
    }

    /**
     * The twelve months with 0-based keys (January is 0), as Calendar.MONTH counts them.
     */
    public static List<SimpleEnumString<Integer>> monthsWithValues() {
        List<SimpleEnumString<Integer>> months = new ArrayList<>();
        for (Month month : Month.values()) {
            // Month.getValue is 1-based, so subtracting 1 gives January 0 and December 11; the
            // names are always English, whatever the default locale.
            months.add(new SimpleEnumString<>(month.getValue() - 1, month.getDisplayName(TextStyle.FULL_STANDALONE, Locale.ENGLISH)));
        }
        return months;
    }

    /**
     * Yes and no for a filter, their values being the label keys "yesUC" and "noUC", after an
     * empty entry that stands for no filter.
     */
    public static List<SimpleDtoString> yesNoSimpleStringWithValue() {
        List<SimpleDtoString> items = new ArrayList<>();
        // Empty key and empty text, placed first so a choice box can start with no filter chosen.
        items.add(new SimpleDtoString("", ""));
        items.add(new SimpleDtoString("yesUC", Lbl.forKey("yesUC")));
        items.add(new SimpleDtoString("noUC", Lbl.forKey("noUC")));
        return items;
    }

    /**
     * Each remove button gets a freshly painted image, unlike buttons that reuse a static icon
     * field.
     */
    public static JFXButton buttonRemove() {
        return buttonWithIcon(new JFXButton(), placeholder(Color.FIREBRICK));
    }

    public static JFXButton buttonEditUser() {
        return buttonWithIcon(new JFXButton(), editUser);
    }

    public static JFXButton buttonAddComment() {
        return buttonWithIcon(new JFXButton(), placeholder(Color.CADETBLUE));
    }

    public static JFXButton buttonList() {
        return buttonWithIcon(new JFXButton(), placeholder(Color.DARKOLIVEGREEN));
    }

    public static JFXButton buttonMove() {
        return buttonWithIcon(new JFXButton(), placeholder(Color.DARKORANGE));
    }

    public static JFXButton buttonPartialAbsence() {
        return buttonWithIcon(new JFXButton(), placeholder(Color.PLUM));
    }

    /**
     * A raised text button rather than an icon; buttonPlus1 differs only in its text.
     */
    public static JFXButton buttonPlus() {
        return buttonWithText("+", true);
    }

    public static JFXButton buttonPlus1() {
        return buttonWithText("+1", true);
    }

    public static JFXButton buttonPreview() {
        return buttonWithIcon(new JFXButton(), preview);
    }

    /**
     * Puts a square icon of the given size on a new button.
     */
    public static JFXButton buttonWithIcon(Image image, double size) {
        JFXButton button = new JFXButton();
        attachImage(button, image, size, size);
        return button;
    }

    /**
     * Fits the icon to 20 x 20; the given button is changed and returned, so calls can be chained.
     */
    public static JFXButton buttonWithIcon(JFXButton button, Image image) {
        attachImage(button, image, 20, 20);
        return button;
    }

    /**
     * Puts the image (and text, tooltip, style class, content display and alignment where given)
     * on the button.
     */
    public static void buttonWithIcon(JFXButton button, Image image, String text, double width, double height,
                                      String tooltip, String styleClass, ContentDisplay contentDisplay, Pos alignment) {
        // The image is set first; each later setting applies only when it is not null, so a null
        // keeps the button's current value.
        attachImage(button, image, width, height);
        if (text != null) {
            button.setText(text);
        }
        if (tooltip != null) {
            button.setTooltip(new Tooltip(tooltip));
        }
        if (styleClass != null) {
            button.getStyleClass().add(styleClass);
        }
        if (contentDisplay != null) {
            button.setContentDisplay(contentDisplay);
        }
        if (alignment != null) {
            button.setAlignment(alignment);
        }
    }

    public static JFXButton buttonWithText(String text, boolean raised) {
        JFXButton button = new JFXButton(text);
        // Without raised, the button keeps JFXButton's default type.
        if (raised) {
            button.setButtonType(JFXButton.ButtonType.RAISED);
        }
        return button;
    }

    /**
     * The ImageView is scaled to width x height; setGraphic replaces any graphic the button
     * already had, so a second call swaps the icon.
     */
    public static void attachImage(JFXButton button, Image image, double width, double height) {
        ImageView view = new ImageView(image);
        view.setFitWidth(width);
        view.setFitHeight(height);
        button.setGraphic(view);
    }

    /**
     * A 24 x 24 image holding a filled circle of the colour.
     */
    static Image placeholder(Color color) {
        // Fixed source size; attachImage rescales the image through its ImageView anyway.
        int size = 24;
        WritableImage image = new WritableImage(size, size);
        PixelWriter writer = image.getPixelWriter();
        // The circle is centred in the image with radius 12, so it touches all four edges.
        double r = size / 2.0;
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // Distances are measured from the pixel's centre, hence the 0.5. For pixel (0,
                // 11), dx = -11.5 and dy = -0.5, so dx*dx + dy*dy = 132.5, which is within 144,
                // and the pixel is coloured. Corner pixel (0, 0) gives 264.5 and stays
                // transparent.
                double dx = x + 0.5 - r;
                double dy = y + 0.5 - r;
                writer.setColor(x, y, dx * dx + dy * dy <= r * r ? color : Color.TRANSPARENT);
            }
        }
        return image;
    }
}
