/*
 * Read-only view of one subscription contract. setSubscriptionContractGuid fetches the contract by
 * a string guid asynchronously and fills five labels in the completion handler.
 */
package solutions.lunalabs.blagajna.base.customers.subscriptioncontracts.subscriptioncontractoverview;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetSubscriptionContract;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * The details of one subscription contract.
 */
public class SubscriptionContractOverviewPresenter extends CloseablePresenter {

    @FXML
    private LabelDisplay customer;
    @FXML
    private LabelDisplay product;
    @FXML
    private LabelDisplay subscriptionType;
    @FXML
    private LabelDisplay start;
    @FXML
    private LabelDisplay finish;

    public void setSubscriptionContractGuid(String guid) {
        GetSubscriptionContract get = new GetSubscriptionContract(guid);
        // Until this handler runs, every label keeps what the layout gave it.
        get.asyncWithHandler(event -> {
            SubscriptionContractDto d = get.getValue();
            customer.setText(d.getCustomerName());
            product.setText(d.getProductName());
            subscriptionType.setText(d.getSubscriptionType());
            // Start and finish go through formatDate, so only the date is shown, unlike the
            // timestamp fields of the visit and SMS views.
            start.setText(DateTimeUtil.formatDate(d.getStart()));
            finish.setText(DateTimeUtil.formatDate(d.getFinish()));
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("subscriptionContractUC");
    }
}
