/*
 * Lays out one interaction in a row: its formatted date, its note and an edit button, whose action
 * is set by the caller.
 */
package solutions.lunalabs.hermes.common.gui.structures.general.input.interaction;

import com.jfoenix.controls.JFXButton;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.model.crm.InteractionDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * A card for one interaction with a partner: its date and note, with a button to edit it.
 */
public class InteractionCard extends HBox {

    private final JFXButton editButton = new JFXButton(Lbl.forKey("editUC"));

    public InteractionCard(InteractionDto interaction) {
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(10);
        getStyleClass().add("interaction-card");
        Label date = new Label(DateTimeUtil.formatDate(interaction.getInteractionDate()));
        // The date keeps its full width and is never cut off when the row is narrow.
        date.setMinWidth(Label.USE_PREF_SIZE);
        Label note = new Label(interaction.getNote());
        note.setWrapText(true);
        note.setMaxWidth(Double.MAX_VALUE);
        // The note takes all leftover width and wraps, so a long note makes the card taller
        // instead of pushing the button out.
        HBox.setHgrow(note, Priority.ALWAYS);
        editButton.setMinWidth(JFXButton.USE_PREF_SIZE);
        getChildren().addAll(date, note, editButton);
    }

    public void setOnEditClicked(EventHandler<ActionEvent> handler) {
        // Replaces any earlier handler; without one the button does nothing.
        editButton.setOnAction(handler);
    }
}
