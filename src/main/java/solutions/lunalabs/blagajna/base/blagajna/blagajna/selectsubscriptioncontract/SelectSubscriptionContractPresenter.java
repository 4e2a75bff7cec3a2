package solutions.lunalabs.blagajna.base.blagajna.blagajna.selectsubscriptioncontract;

import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.CustomerProductPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Sets up a new subscription contract of a customer: the subscription type it covers and the
 * period it runs. With a product, the type is the product's and cannot be changed.
 */
public class SelectSubscriptionContractPresenter extends CustomerProductPresenter {

    @FXML
    private HorizontalTextInput subscriptionType;
    @FXML
    private HorizontalDateInput start;
    @FXML
    private HorizontalDateInput finish;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        start.setValue(LocalDate.now());
        finish.setValue(finishFor(LocalDate.now(), null));
    }

    /**
     * Whether the type is fixed (taken from the product) rather than typed by the user.
     */
    public void setTypeActive(boolean typeFixed) {
        subscriptionType.setEditable(!typeFixed);
    }

    public void setProduct(ProductDto product) {
        this.product = product;
        subscriptionType.setText(product.getSubscriptionType());
        finish.setValue(finishFor(start.getValue() != null ? start.getValue() : LocalDate.now(), product));
    }

    public SubscriptionContractDto getSubscriptionContract() {
        SubscriptionContractDto contract = new SubscriptionContractDto();
        contract.setCustomerGuid(customerGuid);
        contract.setProductName(product != null ? product.getName() : null);
        contract.setSubscriptionType(subscriptionType.getText());
        contract.setStart(start.getValueInMillis());
        contract.setFinish(DateTimeUtil.getEndOfDay(finish.getValueInMillis()));
        return contract;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("subscriptionContractUC");
    }
}
