package solutions.lunalabs.blagajna.infrastructure.gui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.layout.Pane;

import lombok.Setter;

import solutions.lunalabs.blagajna.base.customers.overview360.Overview360Presenter;

/**
 * Opens the customer's 360 card over the given pane, from wherever a customer is shown.
 */
public class CustomerOverviewSelector {

    private final String customerGuid;
    private final Pane parentContainer;
    private boolean popUp;
    @Setter
    private EventHandler<ActionEvent> afterCloseListener;

    /**
     * The customer's guid (a UUID, or its text as list rows carry it) and the pane to open over.
     */
    public CustomerOverviewSelector(Object customerGuid, Pane parentContainer) {
        this.customerGuid = customerGuid.toString();
        this.parentContainer = parentContainer;
    }

    /**
     * Shows the card as a window over the caller instead of filling the pane.
     */
    public void setPopUp() {
        popUp = true;
    }

    public void openView() {
        Overview360Presenter presenter = new Overview360Presenter();
        if (popUp) {
            presenter.setPopUp();
        }
        presenter.setAfterCloseListener(afterCloseListener);
        presenter.setCustomer(customerGuid);
        presenter.attachToView(parentContainer);
    }
}
