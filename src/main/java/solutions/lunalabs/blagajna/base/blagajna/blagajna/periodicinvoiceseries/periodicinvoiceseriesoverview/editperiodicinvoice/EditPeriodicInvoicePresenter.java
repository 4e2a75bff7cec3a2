/*
 * Dialog that changes the email recipient of one periodic invoice. The caller passes the invoice
 * through setPeriodicInvoice, which shows its current address and relabels the button. When edit
 * is clicked, attachValues validates the typed address and writes it into that same DTO, together
 * with the update-next-invoices checkbox. The DTO is then sent with an asynchronous
 * UpdatePeriodicInvoice; when that finishes, the handler notifies the optional action listener and
 * closes the view. If setPeriodicInvoice was never called, editClicked does nothing.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.periodicinvoiceseries.periodicinvoiceseriesoverview.editperiodicinvoice;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdatePeriodicInvoice;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.pos.PeriodicInvoiceDto;
import solutions.lunalabs.hermes.utils.DtoMailUtil;

public class EditPeriodicInvoicePresenter extends CloseablePresenter {
    @FXML private StackPane container;
    @FXML private HorizontalLabelDisplay currentEmailAddress;
    @FXML private HorizontalTextInput newEmail;
    @FXML private HorizontalCheckboxDtoInput updateNextInvoices;
    @FXML private JFXButton edit;
    /**
     * The caller's own object, not a copy, so attachValues changes the instance the caller still
     * holds.
     */
    private PeriodicInvoiceDto periodicInvoice;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(newEmail.getTextField());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editPeriodicInvoiceUC");
    }

    public void setPeriodicInvoice(PeriodicInvoiceDto periodicInvoice) {
        this.periodicInvoice = periodicInvoice;

        updateFields();
    }

    /**
     * Touches the labels only when an invoice is set; a null leaves whatever the view already
     * shows.
     */
    private void updateFields() {
        if (periodicInvoice != null) {
            currentEmailAddress.setText(periodicInvoice.getEmailRecipient());

            edit.setText(Lbl.forKey("updateUC"));
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    /**
     * Returns false and leaves the DTO untouched when no invoice is set or the address fails
     * validation, so no update is sent; the recipient is overwritten only after validation passes.
     */
    private Boolean attachValues() {
        if (periodicInvoice == null) return false;

        if (!DtoMailUtil.validate(newEmail.getText(),true)) {
            Components.showSnackbarRed(Lbl.forKey("infoEmailInvalid"));
            return false;
        }
        periodicInvoice.setEmailRecipient(newEmail.getText());
        periodicInvoice.setUpdateNextInvoices(updateNextInvoices.getSelected());

        return true;
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (attachValues()) {
            new UpdatePeriodicInvoice(periodicInvoice)
                    .asyncWithHandler(event -> {
                if (getActionListener() != null) getActionListener().edited();
                closeView();
            });
        }
    }
}
