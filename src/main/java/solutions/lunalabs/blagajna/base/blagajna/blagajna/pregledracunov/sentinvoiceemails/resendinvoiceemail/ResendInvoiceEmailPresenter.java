/*
 * A popup that resends one transaction's invoice email to an address the user can edit. setData
 * must run first to store the transaction id and prefill the last used address. On confirm,
 * editClicked checks the typed address. A valid address starts an asynchronous resend, and the
 * dialog shows a confirmation and closes only when that call completes. An invalid address shows a
 * red snackbar and leaves the dialog open for correction.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.sentinvoiceemails.resendinvoiceemail;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.ResendInvoiceEmail;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.utils.DtoMailUtil;

public class ResendInvoiceEmailPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalTextDtoInput emailAddressTf;

    /**
     * This is set only by setData. editClicked calls toString on it, so confirming before setData
     * has run would fail.
     */
    private UUID transactionId;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(emailAddressTf.getTextField());
    }

    public void setData(UUID transactionId, String lastAddress) {
        this.transactionId = transactionId;
        emailAddressTf.setText(lastAddress);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // The address is read again from the text field, so any edit the user made to the
        // prefilled address is the one that gets validated and sent.
        if (DtoMailUtil.validate(emailAddressTf.getText(), true)) {
            new ResendInvoiceEmail(transactionId.toString(), emailAddressTf.getText()).asyncWithHandler(event -> {
                // The confirmation and close happen inside the completion handler, so the dialog
                // stays open while the request is still running.
                Components.showSnackbar(Lbl.forKey("emailSent"));
                closeView();
            });
        } else {
            Components.showSnackbarRed(Lbl.forKey("infoEmailInvalid"));
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("resendUC");
    }
}
