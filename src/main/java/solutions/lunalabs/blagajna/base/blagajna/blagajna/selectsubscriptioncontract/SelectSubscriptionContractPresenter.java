package solutions.lunalabs.blagajna.base.blagajna.blagajna.selectsubscriptioncontract;

import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Sets up a new subscription contract of a customer: the subscription type it covers and the
 * period it runs. With a product, the type is the product's and cannot be changed.
 */
public class SelectSubscriptionContractPresenter extends CloseablePresenter {

    @FXML
    private HorizontalTextInput subscriptionType;
    @FXML
    private HorizontalDateInput start;
    @FXML
    private HorizontalDateInput finish;

    private ProductDto product;

    private EventHandler<ActionEvent> confirm;
    private EventHandler<ActionEvent> cancel;
    private UUID customerGuid;

    public void setCustomer(String customerGuid) {
        this.customerGuid = UUID.fromString(customerGuid);
    }

    /**
     * Told when the user confirms valid values; the caller reads the result and closes the dialog.
     */
    public void setConfirm(EventHandler<ActionEvent> confirm) {
        this.confirm = confirm;
    }

    public void setCancel(EventHandler<ActionEvent> cancel) {
        this.cancel = cancel;
    }

    @Override
    public void cancelClicked(ActionEvent actionEvent) {
        closeView();
        if (cancel != null) {
            cancel.handle(actionEvent);
        }
    }

    /**
     * Start is today; finish is the start moved by the product's duration (a year without one).
     */
    private static LocalDate finishFor(LocalDate start, ProductDto product) {
        if (product == null) {
            return start.plusYears(1);
        }
        LocalDate finish = start.plusDays(value(product.getSubscriptionDays()))
                .plusMonths(value(product.getSubscriptionMonths()))
                .plusYears(value(product.getSubscriptionYears()));
        return finish.equals(start) ? start.plusYears(1) : finish;
    }

    private static int value(Integer value) {
        return value != null ? value : 0;
    }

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
    public void editClicked(ActionEvent actionEvent) {
        if (validateFields(this) && confirm != null) {
            confirm.handle(actionEvent);
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("subscriptionContractUC");
    }
}
