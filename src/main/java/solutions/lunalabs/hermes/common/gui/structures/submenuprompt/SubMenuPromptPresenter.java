package solutions.lunalabs.hermes.common.gui.structures.submenuprompt;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import lombok.Setter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;

/**
 * Presenter for SubMenuPrompt component - a dialog for presenting option choices to the user.
 * This component displays a list of selectable options as buttons, along with optional title and description.
 * <p>
 * Features:
 * <ul>
 *   <li>Display title and optional description text</li>
 *   <li>Multiple option buttons with custom labels and actions</li>
 * </ul>
 */
public class SubMenuPromptPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;

    @FXML
    private ViewTitle title;

    @FXML
    private Label contentLabel;

    @FXML
    private VBox optionButtonsContainer;

    @Setter
    private String componentReadableName;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Hide content label if not needed (will be shown if description is provided)
        if (contentLabel != null) {
            // Hiding alone would still reserve the label's space. Unmanaging it also removes it
            // from layout, so the options sit directly under the title.
            contentLabel.setVisible(false);
            contentLabel.setManaged(false);
        }

        // Set focus to title
        setFocus(title);
    }

    @Override
    public String getComponentReadableName() {
        // An explicitly set name wins. Otherwise the localized "selectOptionUC" label is used.
        if (componentReadableName != null) {
            return componentReadableName;
        }
        return Lbl.forKey("selectOptionUC");
    }

    /**
     * Sets the title text displayed at the top of the dialog.
     *
     * @param text the title text
     */
    public void setTitle(String text) {
        if (title != null) {
            title.setLabel(text);
        }
    }

    /**
     * Sets the optional description text displayed below the title.
     * If text is null or empty, the description area is hidden.
     *
     * @param text the description text (can be null)
     */
    public void setContent(String text) {
        if (contentLabel != null) {
            if (text != null && !text.isEmpty()) {
                contentLabel.setText(text);
                contentLabel.setVisible(true);
                contentLabel.setManaged(true);
            } else {
                contentLabel.setVisible(false);
                contentLabel.setManaged(false);
            }
        }
    }

    /**
     * Adds an option button to the menu with the specified text and click handler.
     * The button is added to the vertical container and displays the option text.
     *
     * @param buttonText         the text displayed on the button
     * @param onClickHandler the runnable to execute when the button is clicked
     * @throws IllegalStateException if the optionButtonsContainer is not initialized
     */
    public void addOption(String buttonText, Runnable onClickHandler) {
        // Fails fast here, unlike the other setters, which quietly do nothing when their node is
        // absent.
        if (optionButtonsContainer == null) {
            throw new IllegalStateException("optionButtonsContainer not initialized");
        }

        JFXButton optionButton = new JFXButton(buttonText);
        // Removes the preferred-width cap so the VBox can stretch every option to the same full
        // width.
        optionButton.setMaxWidth(Double.MAX_VALUE);
        // The handler runs before the view closes, and a null handler still closes it. If the
        // handler throws, closeView is never reached.
        optionButton.setOnAction(event -> {
            // Execute the callback if provided
            if (onClickHandler != null) {
                onClickHandler.run();
            }
            // Close the menu after selection
            closeView();
        });
        optionButtonsContainer.getChildren().add(optionButton);

        // If this is the first option, set focus to it
        if (optionButtonsContainer.getChildren().size() == 1) {
            setFocus(optionButton);
        }
    }

    /**
     * Adds a cancel button to the bottom of the dialog.
     * The cancel button closes the dialog with no action.
     */
    public void addCancelButton() {
        // Each call appends another cancel button. Without a container, nothing is added.
        if (container != null) {
            JFXButton cancelBtn = new JFXButton(Lbl.forKey("cancelUC"));
            cancelBtn.setOnAction(event -> closeView());
            container.getActionButtons().add(cancelBtn);
        }
    }

    /**
     * Clears all option buttons from the menu.
     */
    public void clearOptions() {
        if (optionButtonsContainer != null) {
            // Removes option buttons only. A cancel button lives in the container's action buttons
            // and stays.
            optionButtonsContainer.getChildren().clear();
        }
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Not applicable for this component
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    /**
     * Same node as getContainer, but typed as PopupContainer so callers can reach
     * getActionButtons.
     */
    public PopupContainer getPopupContainer() {
        return container;
    }

    /**
     * Gets the number of options currently in the menu.
     *
     * @return the count of option buttons
     */
    public int getOptionCount() {
        if (optionButtonsContainer != null) {
            return optionButtonsContainer.getChildren().size();
        }
        return 0;
    }
}
