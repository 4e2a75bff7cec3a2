/*
 * Shows a dialog with three ways to settle a conflicting delivery document: confirm it as
 * delivered, move it to redelivery on a chosen planned route, or open direct corrections. The
 * caller must set deliveryDocumentGuid before any option is clicked, and may set refreshListener.
 * The two resolving options ask for confirmation in a prompt, then send
 * ResolveConflictingDeliveryDocument with a resolution strategy. Its handler shows a success
 * snackbar, refreshes the caller and closes this dialog. Hover handlers on the three option boxes
 * change their border colour.
 */
package solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.resolveconflictdialog;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import lombok.Setter;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.directcorrectionsdialog.DirectCorrectionsPresenter;
import solutions.lunalabs.blagajna.base.transportation.selectactiveplannedroutes.SelectActivePlannedRoutePresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.ResolveConflictingDeliveryDocument;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.RefreshListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.enums.DeliveryDocumentResolutionStrategy;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteSimpleDto;

public class ResolveConflictDialogPresenter extends CloseablePresenter {

    @FXML private VBox confirmAsDeliveredOption;
    @FXML private VBox moveToRedeliveryOption;
    @FXML private VBox directCorrectionOption;
    @FXML private JFXButton closeBtn;
    @FXML private StackPane container;
    @FXML private Label explanationLabel;

    /**
     * Optional; when set, it is refreshed after a resolution completes and is handed on to the
     * corrections dialog.
     */
    @Setter private RefreshListener refreshListener;
    /**
     * Every option handler checks this first and shows an error snackbar instead of acting when it
     * is still null.
     */
    @Setter private UUID deliveryDocumentGuid;

    @FXML
    public void confirmAsDeliveredClicked(MouseEvent mouseEvent) {
        if (deliveryDocumentGuid == null) {
            Components.showSnackbarRed(Lbl.forKey("infoError"));
            return;
        }

        var confirmPresenter = new ConfirmationPromptPresenter();
        confirmPresenter.setTitle(Lbl.forKey("confirmDeliveryAsDeliveredTitle"));
        confirmPresenter.setContent(Lbl.forKey("confirmDeliveryAsDeliveredMessage"));
        confirmPresenter.setComponentReadableName(Lbl.forKey("confirmUC"));
        // Nothing is sent until the user accepts the prompt, so cancelling leaves the document
        // untouched.
        confirmPresenter.setOkClicked(__ -> {
            // Marking as delivered needs no target route, so the third argument is null here.
            new ResolveConflictingDeliveryDocument(deliveryDocumentGuid,
                    DeliveryDocumentResolutionStrategy.MARK_CURRENT_AS_DELIVERED,
                    null).asyncWithHandler(__2 -> {
                Components.showSnackbar(Lbl.forKey("success"));
                // The listener is optional, so a missing one only skips the refresh; the dialog
                // still closes.
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
                closeView();
            });
        });
        // The prompt is placed inside this dialog's own container, so it is layered over the
        // options rather than the whole window.
        confirmPresenter.attachToView(container);
    }

    @FXML
    public void directCorrectionClicked(MouseEvent mouseEvent) {
        if (deliveryDocumentGuid == null) {
            Components.showSnackbarRed(Lbl.forKey("infoError"));
            return;
        }

        var presenter = new DirectCorrectionsPresenter();
        presenter.setRefreshListener(refreshListener);
        presenter.setDeliveryDocumentGuid(deliveryDocumentGuid);
        // Lets the corrections dialog close this dialog too, so the user is not returned to a
        // conflict already handled.
        presenter.setParentCloseCallback(this::closeView);
        // Unlike the confirmation prompts, the corrections dialog attaches to the application root
        // stack pane, not to this dialog's container.
        presenter.attachToView(JFXBlagajna.getRootStackPane());
    }

    @FXML
    public void moveToRedeliveryClicked(MouseEvent mouseEvent) {
        if (deliveryDocumentGuid == null) {
            Components.showSnackbarRed(Lbl.forKey("infoError"));
            return;
        }

        var presenter = new SelectActivePlannedRoutePresenter();
        // Only one route can be chosen, because the redelivery request carries a single route
        // guid.
        presenter.disableMultiselect();
        presenter.setItemSelectedListener(new DtoItemSelectedListener<PlannedRouteSimpleDto>() {
            @Override
            public void selectedItem(PlannedRouteSimpleDto selectedRoute) {
                // A selection without a route, or a route without a guid, has nothing to redeliver
                // to, so it is rejected with an error snackbar.
                if (selectedRoute == null || selectedRoute.getGuid() == null) {
                    Components.showSnackbarRed(Lbl.forKey("infoError"));
                    return;
                }

                var confirmPresenter = new ConfirmationPromptPresenter();
                confirmPresenter.setTitle(Lbl.forKey("confirmRedeliveryTitle"));
                confirmPresenter.setContent(Lbl.forKey("confirmRedeliveryMessage"));
                confirmPresenter.setComponentReadableName(Lbl.forKey("confirmUC"));
                confirmPresenter.setOkClicked(__ -> {
                    // The chosen route's guid becomes the redelivery target; the captured
                    // selectedRoute supplies it when the user confirms.
                    new ResolveConflictingDeliveryDocument(deliveryDocumentGuid,
                            DeliveryDocumentResolutionStrategy.REDELIVER,
                            selectedRoute.getGuid()).asyncWithHandler(__2 -> {
                        Components.showSnackbar(Lbl.forKey("success"));
                        if (refreshListener != null) {
                            refreshListener.refresh();
                        }
                        closeView();
                    });
                });
                confirmPresenter.attachToView(container);
            }
        });
        presenter.attachToView(JFXBlagajna.getRootStackPane());
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {}

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setupHoverEffects();
        // Focus starts on the close button, so a stray key press does not trigger a resolution
        // option.
        setFocus(closeBtn);
    }

    private void setupHoverEffects() {
        hoverEffectOnBox(confirmAsDeliveredOption);
        hoverEffectOnBox(moveToRedeliveryOption);
        hoverEffectOnBox(directCorrectionOption);
    }

    private void hoverEffectOnBox(VBox box) {
        // Both styles are identical except for the border colour: green while the pointer is over
        // the box, grey once it leaves.
        box.setOnMouseEntered(__ -> box.setStyle("-fx-padding: 15; -fx-background-color: #f5f5f5; "
                + "-fx-background-radius: 5; -fx-cursor: hand; "
                + "-fx-border-color: #4caf50; -fx-border-width: 2; "
                + "-fx-border-radius: 5;"));
        box.setOnMouseExited(__ -> box.setStyle("-fx-padding: 15; -fx-background-color: #f5f5f5; "
                + "-fx-background-radius: 5; -fx-cursor: hand; "
                + "-fx-border-color: #cccccc; -fx-border-width: 2; "
                + "-fx-border-radius: 5;"));
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("resolveDeliveryConflictsUC");
    }
}
