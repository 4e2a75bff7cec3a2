/*
 * Fetches with GetNpzQrCode the link for the customer whose guid is passed to setCustomer and, in
 * the request's handler, writes the returned string into the label.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.npz.npzqrcode;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetNpzQrCode;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;

/**
 * Shows the link the customer opens in the NPZ app to receive receipts without paper.
 */
public class NpzQRCodePresenter extends CloseablePresenter {

    @FXML
    private Label linkLbl;

    /**
     * The label keeps its laid-out text until the request's handler runs.
     */
    public void setCustomer(String customerGuid) {
        GetNpzQrCode get = new GetNpzQrCode(customerGuid);
        get.asyncWithHandler(event -> linkLbl.setText(get.getValue()));
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("noPrintUC");
    }
}
