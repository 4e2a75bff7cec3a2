/*
 * Lets the user directly correct the confirmed lines of a delivery document. The caller sets the
 * document id and optional callbacks, and onAfterAttach then loads the document and its
 * confirmation asynchronously. populateView builds one editable row per confirmed line, ordered by
 * position. Saving validates every row, asks for confirmation, and sends a confirmation rebuilt
 * from the rows. On success it refreshes the caller, runs the parent close callback and closes
 * this dialog.
 */
package solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.directcorrectionsdialog;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import lombok.Setter;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DirectCorrectDeliveryDocument;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetDeliveryDocument;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.RefreshListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationLineDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.utils.StringUtils;

public class DirectCorrectionsPresenter extends CloseablePresenter {

    @FXML
    private StackPane container;

    @FXML
    private VBox linesHolder;

    @FXML
    private Label docNumber;

    @FXML
    private Label docRequester;

    @FXML
    private Label docDate;

    @FXML
    private JFXButton closeBtn;

    /**
     * Set by the caller before attaching, because loadData reads it when the dialog is attached.
     */
    @Setter
    private UUID deliveryDocumentGuid;

    @Setter
    private RefreshListener refreshListener;

    @Setter
    private Runnable parentCloseCallback;

    /**
     * Filled from the load result and read later by populateView and buildUpdatedConfirmation.
     */
    private DeliveryDocumentDto documentDto;

    private DeliveryConfirmationDto confirmationDto;

    /**
     * Kept in the same order as linesHolder's children, and used for validation and for building
     * the saved lines.
     */
    private final List<EditableDelDocConfirmLine> lineRows = new ArrayList<>();

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(closeBtn);
    }

    @Override
    public void onAfterAttach() {
        loadData();
    }

    private void loadData() {
        var get = new GetDeliveryDocument(deliveryDocumentGuid);
        get.asyncWithHandler(event -> {
            documentDto = get.getValue().getDeliveryDocument();
            confirmationDto = get.getValue().getDeliveryConfirmation();
            // populateView is queued on the JavaFX application thread, so the labels and line rows
            // are changed there whatever thread runs the handler.
            Platform.runLater(this::populateView);
        });
    }

    private void populateView() {
        if (documentDto != null) {
            // Missing header fields show as empty text instead of failing.
            docNumber.setText(documentDto.getDocumentNumber() != null ? documentDto.getDocumentNumber() : "");
            docRequester.setText(documentDto.getRequestedBy() != null
                    ? StringUtils.getPersonName(documentDto.getRequestedBy()) : "");
            docDate.setText(documentDto.getReqDeliveryDate() != null
                    ? documentDto.getReqDeliveryDate().toString() : "");
        }

        // Both collections are cleared together, which keeps the rows and the displayed children
        // matched on a reload.
        linesHolder.getChildren().clear();
        lineRows.clear();

        if (confirmationDto != null && confirmationDto.getConfirmedLines() != null) {
            confirmationDto.getConfirmedLines().stream()
                    .sorted((a, b) -> {
                        int posA = a.getDeliveryDocumentLine() != null ? a.getDeliveryDocumentLine().getPosition() : 0;
                        int posB = b.getDeliveryDocumentLine() != null ? b.getDeliveryDocumentLine().getPosition() : 0;
                        return Integer.compare(posA, posB);
                    })
                    .forEach(lineDto -> {
                        EditableDelDocConfirmLine row = new EditableDelDocConfirmLine(lineDto, container);
                        lineRows.add(row);
                        linesHolder.getChildren().add(row);
                    });
        }
    }

    @FXML
    public void saveClicked(ActionEvent actionEvent) {
        // The missing-types check runs first, so its message is shown when both checks fail.
        // Either failure stops the save before anything is sent.
        if (lineRows.stream().anyMatch(EditableDelDocConfirmLine::hasMissingRequiredTypes)) {
            Components.showSnackbarRed(Lbl.forKey("infoDeliveryRequiredLineTypesMissing"));
            return;
        }
        if (lineRows.stream().anyMatch(EditableDelDocConfirmLine::hasInvalidEntries)) {
            Components.showSnackbarRed(Lbl.forKey("infoEnterAllRequiredData"));
            return;
        }

        ConfirmationPromptPresenter confirmPresenter = new ConfirmationPromptPresenter();
        confirmPresenter.setTitle(Lbl.forKey("confirmDirectCorrectionTitle"));
        confirmPresenter.setContent(Lbl.forKey("confirmDirectCorrectionMessage"));
        confirmPresenter.setComponentReadableName(Lbl.forKey("confirmUC"));
        // The correction is sent only when the user confirms in the prompt.
        confirmPresenter.setOkClicked(event -> performSave());
        confirmPresenter.attachToView(container);
    }

    private void performSave() {
        DeliveryConfirmationDto updatedConfirmation = buildUpdatedConfirmation();
        new DirectCorrectDeliveryDocument(deliveryDocumentGuid, updatedConfirmation)
                .asyncWithHandler(event -> {
                    // After success the refresh listener and the parent close callback run only if
                    // they were set, and the dialog then closes itself.
                    Components.showSnackbar(Lbl.forKey("success"));
                    if (refreshListener != null) {
                        refreshListener.refresh();
                    }
                    if (parentCloseCallback != null) {
                        parentCloseCallback.run();
                    }
                    closeView();
                });
    }

    /**
     * The result carries only the original confirmation's guid and the edited lines, in row order.
     * If no confirmation was loaded, the guid stays unset.
     */
    private DeliveryConfirmationDto buildUpdatedConfirmation() {
        List<DeliveryConfirmationLineDto> updatedLines = lineRows.stream()
                .map(EditableDelDocConfirmLine::getUpdatedLineDto)
                .collect(Collectors.toList());

        DeliveryConfirmationDto updated = new DeliveryConfirmationDto();
        if (confirmationDto != null) {
            updated.setGuid(confirmationDto.getGuid());
        }
        updated.setConfirmedLines(updatedLines);
        return updated;
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Nothing to do here
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("directCorrectionsUC");
    }
}
