/*
 * Shows one stop of a template route as a row loaded from FXML: a sequence field, a location
 * label, a remove button and seven weekday checkboxes. Changes to the checkboxes are written
 * straight into the stop object shared with the presenter. The sequence field shows "n." at rest
 * and the bare number while focused. Pressing Enter with a valid position hands the move to the
 * callback, and the row is then rebuilt by its owner.
 */
package solutions.lunalabs.blagajna.base.transportation.edittemplateroute;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXTextField;

import java.util.function.BiConsumer;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.LineRemoveListener;
import solutions.lunalabs.hermes.common.gui.structures.general.LFXMLLoader;
import solutions.lunalabs.hermes.common.gui.structures.general.Validator;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteStopSimpleDto;

public class TemplateRouteStopRow extends VBox implements Validator {
    @FXML
    private HBox firstRow;
    @FXML
    private JFXTextField sequenceField;
    @FXML
    private Label locationPoi;
    @FXML
    private StackPane removeContainer;
    @FXML
    private JFXCheckBox mondayCb;
    @FXML
    private JFXCheckBox tuesdayCb;
    @FXML
    private JFXCheckBox wednesdayCb;
    @FXML
    private JFXCheckBox thursdayCb;
    @FXML
    private JFXCheckBox fridayCb;
    @FXML
    private JFXCheckBox saturdayCb;
    @FXML
    private JFXCheckBox sundayCb;

    private JFXButton removeBtn;
    private Double inputWidth;
    /**
     * The same object is held in the presenter's stops list, so writes here change the route that
     * will be saved.
     */
    private TemplateRouteStopSimpleDto lineDto;

    public TemplateRouteStopRow(TemplateRouteStopSimpleDto lineDto, LineRemoveListener<TemplateRouteStopSimpleDto> lineRemoveListener, BiConsumer<TemplateRouteStopSimpleDto, Integer> moveCallback) {
        this.lineDto = lineDto;
        // Injects the @FXML fields, so this must run before any of them are used below.
        LFXMLLoader.loadRoot("TemplateRouteStopRow.fxml", this);

        removeBtn = Components.buttonRemove();

        // With a null listener the remove button is still shown, but pressing it does nothing.
        if (lineRemoveListener != null) {
            removeBtn.setOnAction((event) -> lineRemoveListener.lineRemove(lineDto));
        }

        removeContainer.getChildren().add(removeBtn);

        // Every row is fixed to 300 wide.
        setInputWidth(300.0);

        setFields();
        setupSequenceEditing(moveCallback);
    }

    private void setFields() {
        // Sequence field shows "1." while not being edited
        sequenceField.setText(lineDto.getSequence() + ".");

        locationPoi.setText(lineDto.getLocationText());

        // Set day of week checkboxes (default to true if null)
        mondayCb.setSelected(!Boolean.FALSE.equals(lineDto.getMonday()));
        tuesdayCb.setSelected(!Boolean.FALSE.equals(lineDto.getTuesday()));
        wednesdayCb.setSelected(!Boolean.FALSE.equals(lineDto.getWednesday()));
        thursdayCb.setSelected(!Boolean.FALSE.equals(lineDto.getThursday()));
        fridayCb.setSelected(!Boolean.FALSE.equals(lineDto.getFriday()));
        saturdayCb.setSelected(!Boolean.FALSE.equals(lineDto.getSaturday()));
        sundayCb.setSelected(!Boolean.FALSE.equals(lineDto.getSunday()));

        // Add listeners to update DTO when checkboxes change
        mondayCb.selectedProperty().addListener((observable, oldValue, newValue) ->
                lineDto.setMonday(newValue));
        // The listeners fire only on change, so a day that was null in the stop stays null until
        // its box is toggled.
        tuesdayCb.selectedProperty().addListener((observable, oldValue, newValue) ->
                lineDto.setTuesday(newValue));
        wednesdayCb.selectedProperty().addListener((observable, oldValue, newValue) ->
                lineDto.setWednesday(newValue));
        thursdayCb.selectedProperty().addListener((observable, oldValue, newValue) ->
                lineDto.setThursday(newValue));
        fridayCb.selectedProperty().addListener((observable, oldValue, newValue) ->
                lineDto.setFriday(newValue));
        saturdayCb.selectedProperty().addListener((observable, oldValue, newValue) ->
                lineDto.setSaturday(newValue));
        sundayCb.selectedProperty().addListener((observable, oldValue, newValue) ->
                lineDto.setSunday(newValue));
    }

    /**
     * Focus drives the display format: gaining focus shows a number ready to edit, losing it
     * restores the "n." form.
     */
    private void setupSequenceEditing(BiConsumer<TemplateRouteStopSimpleDto, Integer> moveCallback) {
        sequenceField.focusedProperty().addListener((observable, wasFocused, isNowFocused) -> {
            if (isNowFocused) {
                // Entering edit mode - show sequence number without "."
                sequenceField.setText(String.valueOf(lineDto.getSequence()));
                // Selecting all is deferred until the current focus event has finished, so the
                // text is selected once editing begins.
                Platform.runLater(sequenceField::selectAll);
            } else {
                // Leaving edit mode - show sequence number with "."
                sequenceField.setText(lineDto.getSequence() + ".");
            }
        });

        // Enter commits and Escape cancels; moving focus to the parent fires the focus listener,
        // which shows "n." again.
        sequenceField.setOnKeyPressed(event -> {
            if (event.getCode() == KeyCode.ENTER) {
                try {
                    // E.g. " 4 " is trimmed to 4; text such as "abc" or "4." throws
                    // NumberFormatException and restores the old value.
                    int newPos = Integer.parseInt(sequenceField.getText().trim());
                    if (newPos > 0 && moveCallback != null) {
                        moveCallback.accept(lineDto, newPos);
                    } else {
                        // Invalid position, restore
                        sequenceField.setText(lineDto.getSequence() + ".");
                        // Zero, negative positions or a missing callback leave the stop where it
                        // is.
                        getParent().requestFocus();
                    }
                } catch (NumberFormatException e) {
                    // Invalid number, restore
                    sequenceField.setText(lineDto.getSequence() + ".");
                    getParent().requestFocus();
                }
            } else if (event.getCode() == KeyCode.ESCAPE) {
                // Cancel editing, restore original value
                sequenceField.setText(lineDto.getSequence() + ".");
                getParent().requestFocus();
            }
        });
    }

    /**
     * A null width is stored, but the row's current size constraints are left as they are.
     */
    public void setInputWidth(Double inputWidth) {
        this.inputWidth = inputWidth;

        if (inputWidth != null) {
            setMinWidth(inputWidth);
            setPrefWidth(inputWidth);
            setMaxWidth(inputWidth);
        }
    }

    public Double getInputWidth() {
        return inputWidth;
    }

    public HBox getFirstRow() {
        return firstRow;
    }

    /**
     * Rows always pass, so the presenter's row check never stops a save.
     */
    @Override
    public boolean validate() {
        return true;
    }
}
