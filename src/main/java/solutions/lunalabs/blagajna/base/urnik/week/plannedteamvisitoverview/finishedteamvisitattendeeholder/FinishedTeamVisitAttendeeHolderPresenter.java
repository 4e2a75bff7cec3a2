package solutions.lunalabs.blagajna.base.urnik.week.plannedteamvisitoverview.finishedteamvisitattendeeholder;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextField;

import java.util.Objects;
import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * One attendee of a team visit as a row: place in the list, name (a click opens the person), the
 * subscription used, attended and missed-unjustified boxes and a comment saved when it is left.
 */
public class FinishedTeamVisitAttendeeHolderPresenter extends BasicPresenter {

    @Getter
    @FXML
    private HBox fieldsContainer;
    @FXML
    private Label sequenceLbl;
    @FXML
    private Label nameLbl;
    @Getter
    @FXML
    private Label subscriptionLbl;
    @Getter
    @FXML
    private HorizontalCheckboxDtoInput attendedCb;
    @Getter
    @FXML
    private HorizontalCheckboxDtoInput unjustifiedCb;
    @FXML
    private JFXTextField commentField;

    @Getter
    private AttendeDto attendee;
    @Getter
    private JFXButton remove;
    @Setter
    private Consumer<String> commentEditedListener;
    @Setter
    private EventHandler<ActionEvent> customerClickedHandler;

    /**
     * Shows an attendee of an open visit: the boxes and the comment can be changed.
     */
    public void setAttendeeHolder(AttendeDto attendee) {
        this.attendee = attendee;
        sequenceLbl.setText(attendee.getSequence() != null ? attendee.getSequence() + "." : "");
        nameLbl.setText(attendee.getCustomer() != null ? StringUtils.getPersonName(attendee.getCustomer())
                : StringUtils.getPersonName(attendee.getEmployee()));
        commentField.setText(attendee.getComment());
        commentField.focusedProperty().addListener((observable, wasFocused, focused) -> {
            if (!focused) {
                commentEdited();
            }
        });
        commentField.setOnAction(event -> commentEdited());
        // Attended and missed-unjustified exclude each other.
        attendedCb.getCheckbox().selectedProperty().addListener((observable, was, selected) -> {
            if (selected) {
                unjustifiedCb.setSelected(false);
            }
        });
        unjustifiedCb.getCheckbox().selectedProperty().addListener((observable, was, selected) -> {
            if (selected) {
                attendedCb.setSelected(false);
            }
        });
    }

    /**
     * Shows an attendee of a finished visit: everything is read-only.
     */
    public void setFinishedAttendeeHolder(AttendeDto attendee) {
        setAttendeeHolder(attendee);
        subscriptionLbl.setText(attendee.getVisitsDisplay());
        attendedCb.setSelected(Boolean.TRUE.equals(attendee.getAttended()));
        unjustifiedCb.setSelected(Boolean.TRUE.equals(attendee.getMissingUnjustified()));
        removeEditButtons();
    }

    /**
     * The row opens no dialog itself (the name click is handled by the caller).
     */
    public void setParentContainer(Pane parentContainer) {
    }

    /**
     * Adds the button that takes the attendee off the visit; its action is set by the caller.
     */
    public void setRemoveButton() {
        if (remove == null) {
            remove = Components.buttonRemove();
            remove.setTooltip(new Tooltip(Lbl.forKey("removeUC")));
            fieldsContainer.getChildren().add(remove);
        }
    }

    public void removeEditButtons() {
        fieldsContainer.getChildren().remove(remove);
        attendedCb.getCheckbox().setDisable(true);
        unjustifiedCb.getCheckbox().setDisable(true);
        commentField.setEditable(false);
    }

    private void commentEdited() {
        String comment = commentField.getText();
        if (commentEditedListener != null && commentField.isEditable()
                && !Objects.equals(StringUtils.toString(comment), StringUtils.toString(attendee.getComment()))) {
            commentEditedListener.accept(comment);
        }
    }

    @FXML
    private void nameClicked() {
        if (customerClickedHandler != null && attendee.getCustomer() != null) {
            customerClickedHandler.handle(new ActionEvent());
        }
    }
}
