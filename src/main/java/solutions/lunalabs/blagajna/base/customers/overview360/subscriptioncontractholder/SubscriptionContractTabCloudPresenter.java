/*
 * Wraps a SubscriptionContractHolderPresenter under a tab label. initialize creates the holder and
 * attaches it to the content box, so every other method needs initialize to have run first. They
 * show the subscription type on the tab and pass the contract, parent container and both event
 * handlers on to the holder.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.subscriptioncontractholder;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.infrastructure.common.SubscriptionContractEvent;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;

/**
 * A subscription contract on the customer card: a tab with its subscription type above the
 * contract's card, whose right-click menu moves or ends the contract and shows its details.
 */
public class SubscriptionContractTabCloudPresenter extends BasicPresenter {

    @FXML
    private Label tabLbl;
    @FXML
    private VBox contentContainer;

    private SubscriptionContractHolderPresenter holder;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // setAll replaces any style classes from the markup, leaving cloudTab as the only one.
        tabLbl.getStyleClass().setAll("cloudTab");
        holder = new SubscriptionContractHolderPresenter();
        holder.attachToView(contentContainer, false);
    }

    public void setSubscriptionContract(SubscriptionContractDto subscriptionContract) {
        tabLbl.setText(subscriptionContract.getSubscriptionType());
        // The holder gets the same contract dto; the tab only shows its subscription type.
        holder.setSubscriptionContract(subscriptionContract);
    }

    public void setParentContainer(Pane parentContainer) {
        holder.setParentContainer(parentContainer);
    }

    public void setShowDetailsEvent(EventHandler showDetailsEvent) {
        holder.setShowDetailsEvent(showDetailsEvent);
    }

    public void setSubscriptionUpdateEvent(EventHandler<SubscriptionContractEvent> subscriptionUpdateEvent) {
        holder.setSubscriptionContractUpdateEvent(subscriptionUpdateEvent);
    }
}
