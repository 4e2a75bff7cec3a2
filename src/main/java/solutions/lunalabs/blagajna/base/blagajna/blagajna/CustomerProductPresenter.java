package solutions.lunalabs.blagajna.base.blagajna.blagajna;

import java.time.LocalDate;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.model.pos.ProductDto;

/**
 * Base of the dialogs that set up what a product sells to a customer (a membership, a subscription,
 * a subscription contract): the customer, the product, and the caller's confirm and cancel handlers.
 */
public abstract class CustomerProductPresenter extends CloseablePresenter {

    protected ProductDto product;
    protected UUID customerGuid;

    private EventHandler<ActionEvent> confirm;
    private EventHandler<ActionEvent> cancel;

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

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (validateFields(this) && confirm != null) {
            confirm.handle(actionEvent);
        }
    }

    /**
     * Finish is the start moved by the product's duration (a year without one).
     */
    protected static LocalDate finishFor(LocalDate start, ProductDto product) {
        if (product == null) {
            return start.plusYears(1);
        }
        LocalDate finish = start.plusDays(value(product.getSubscriptionDays()))
                .plusMonths(value(product.getSubscriptionMonths()))
                .plusYears(value(product.getSubscriptionYears()));
        return finish.equals(start) ? start.plusYears(1) : finish;
    }

    protected static int value(Integer value) {
        return value != null ? value : 0;
    }
}
