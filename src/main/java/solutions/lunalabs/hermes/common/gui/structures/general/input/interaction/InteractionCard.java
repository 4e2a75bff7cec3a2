package solutions.lunalabs.hermes.common.gui.structures.general.input.interaction;

import com.jfoenix.controls.JFXButton;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.model.crm.InteractionDto;

/**
 * A card for one interaction with a partner, with a button to edit it. InteractionDto carries no
 * data of its own yet, so the card shows only the button.
 */
public class InteractionCard extends HBox {

    private final JFXButton editButton = new JFXButton(Lbl.forKey("editUC"));

    public InteractionCard(InteractionDto interaction) {
        setAlignment(Pos.CENTER_RIGHT);
        setSpacing(10);
        getStyleClass().add("interaction-card");
        getChildren().add(editButton);
    }

    public void setOnEditClicked(EventHandler<ActionEvent> handler) {
        editButton.setOnAction(handler);
    }
}
