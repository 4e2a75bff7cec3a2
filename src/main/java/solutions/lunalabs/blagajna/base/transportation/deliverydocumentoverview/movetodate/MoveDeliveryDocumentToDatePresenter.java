/*
 * Asks for a new date and sends DetachAndMoveDeliveryDocument for the document whose guid was set
 * beforehand. Both setters must be called before the user confirms. editClicked validates the
 * mandatory date and sends the request; on success it shows a snackbar, closes the popup and
 * triggers the optional refresh listener.
 */
package solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.movetodate;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import lombok.Setter;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DetachAndMoveDeliveryDocument;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.RefreshListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Moves a delivery document to another requested delivery date; the server takes it off its
 * route stop first.
 */
public class MoveDeliveryDocumentToDatePresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalDateInput newDate;

    @Setter
    private UUID deliveryDocumentGuid;
    @Setter
    private RefreshListener refreshListener;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Marking the date mandatory is what makes validateFields in editClicked refuse an empty
        // date, which the millisecond conversion below relies on.
        newDate.setMandatory(true);
        setFocus(newDate);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) {
            return;
        }
        // The input's millisecond value is turned into a LocalDate before sending, so only the day
        // is passed, not a time of day.
        new DetachAndMoveDeliveryDocument(deliveryDocumentGuid, DateTimeUtil.millisToLocalDate(newDate.getValueInMillis()))
                .asyncWithHandler(event -> {
                    Components.showSnackbar(Lbl.forKey("success"));
                    closeView();
                    // The listener is optional; without one the popup just closes after the
                    // snackbar.
                    if (refreshListener != null) {
                        refreshListener.refresh();
                    }
                });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("moveToAnotherDateUC");
    }
}
