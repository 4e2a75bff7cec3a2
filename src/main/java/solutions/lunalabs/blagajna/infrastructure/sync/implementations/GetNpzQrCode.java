package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;

/**
 * The link the customer opens (as a QR code) to receive receipts in the NPZ app.
 */
public class GetNpzQrCode extends GetSyncer<String> {

    private final String customerGuid;

    public GetNpzQrCode(String customerGuid) {
        this.customerGuid = customerGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "customer/get_npz_qr_code/" + customerGuid;
    }
}
