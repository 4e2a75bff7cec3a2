/*
 * Confirmation dialog that ends a membership. editClicked sends the membership given through
 * setMembership with DisableMembership and, once that request's handler runs, shows a success
 * snackbar, closes the view and calls the okClicked handler if one was set. setContent fills the
 * question text.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.membershipholder.confirmdeletemembership;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;

import lombok.Setter;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DisableMembership;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.model.customer.MembershipDto;

/**
 * Asks whether to end a membership; yes ends it now on the server and then runs the ok handler.
 */
public class ConfirmDeleteMembershipPresenter extends CloseablePresenter {

    @FXML
    private Label contentLabel;
    @FXML
    private JFXButton yesButton;

    @Setter
    private MembershipDto membership;
    @Setter
    private EventHandler<ActionEvent> okClicked;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(yesButton);
    }

    public void setContent(String text) {
        contentLabel.setText(text);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Nothing is closed or reported until the request's handler runs.
        new DisableMembership(membership).asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (okClicked != null) {
                // The ok handler receives the original button event, not the request's event.
                okClicked.handle(actionEvent);
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("confirmationUC");
    }
}
