/*
 * Offers two ways to settle a delivery document with sending problems; each sends
 * ResolveConflictingDeliveryDocument with a different DeliveryDocumentResolutionStrategy. Both
 * button handlers share resolve, which on success shows a snackbar, closes the dialog and calls
 * the optional refresh listener. The guid and listener come from the Lombok setters and must be
 * set before a button is pressed.
 */
package solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.resolvesendingissues;

import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import lombok.Setter;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.ResolveConflictingDeliveryDocument;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.RefreshListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.enums.DeliveryDocumentResolutionStrategy;

/**
 * For a document whose sending to the requester failed: send it again, or mark it as sent when it
 * reached the requester some other way.
 */
public class ResolveSendingIssuesDialogPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;

    @Setter
    private UUID deliveryDocumentGuid;
    @Setter
    private RefreshListener refreshListener;

    @FXML
    private void resendClicked(ActionEvent actionEvent) {
        resolve(DeliveryDocumentResolutionStrategy.RESEND);
    }

    @FXML
    private void markAsSentClicked(ActionEvent actionEvent) {
        resolve(DeliveryDocumentResolutionStrategy.MARK_CURRENT_AS_SENT);
    }

    /**
     * The third request argument is null for both strategies, and the guid is sent as it was set,
     * with no check here.
     */
    private void resolve(DeliveryDocumentResolutionStrategy strategy) {
        new ResolveConflictingDeliveryDocument(deliveryDocumentGuid, strategy, null).asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("success"));
            closeView();
            if (refreshListener != null) {
                refreshListener.refresh();
            }
        });
    }

    /**
     * The container's edit action does nothing in this dialog; only the two buttons above send
     * requests.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("resolveSendingIssuesUC");
    }
}
