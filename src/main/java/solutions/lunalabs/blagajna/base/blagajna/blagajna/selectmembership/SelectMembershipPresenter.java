package solutions.lunalabs.blagajna.base.blagajna.blagajna.selectmembership;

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
import solutions.lunalabs.hermes.model.customer.MembershipDto;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Sets up a new membership of a customer: its card identification and the period it runs.
 */
public class SelectMembershipPresenter extends CloseablePresenter {

    @FXML
    private HorizontalTextInput identification;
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

    public void setProduct(ProductDto product) {
        this.product = product;
        finish.setValue(finishFor(start.getValue() != null ? start.getValue() : LocalDate.now(), product));
    }

    public MembershipDto getMembership() {
        MembershipDto membership = new MembershipDto();
        membership.setIdentification(identification.getText());
        membership.setProductName(product != null ? product.getName() : null);
        membership.setStart(start.getValueInMillis());
        membership.setFinish(DateTimeUtil.getEndOfDay(finish.getValueInMillis()));
        membership.setCustomerGuid(customerGuid);
        return membership;
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (validateFields(this) && confirm != null) {
            confirm.handle(actionEvent);
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("membershipUC");
    }
}
