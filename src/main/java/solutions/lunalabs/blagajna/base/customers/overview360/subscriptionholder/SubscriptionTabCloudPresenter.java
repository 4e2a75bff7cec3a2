package solutions.lunalabs.blagajna.base.customers.overview360.subscriptionholder;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.infrastructure.common.SubscriptionEvent;
import solutions.lunalabs.blagajna.infrastructure.gui.RightClickMenuHandler;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;

/**
 * A subscription on the customer card: a tab with its type above the subscription's card, which
 * can use a visit. Its right-click menu offers the details.
 */
public class SubscriptionTabCloudPresenter extends BasicPresenter {

    @FXML
    private Label tabLbl;
    @FXML
    private VBox contentContainer;

    private SubscriptionHolderPresenter holder;
    private RightClickMenuHandler rcmh;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        tabLbl.getStyleClass().setAll("cloudTab");
        holder = new SubscriptionHolderPresenter();
        holder.enableHandlingVisits();
        holder.attachToView(contentContainer, false);
        rcmh = new RightClickMenuHandler(contentContainer);
    }

    public void setSubscription(SubscriptionSimpleDto subscription) {
        tabLbl.setText(subscription.getType());
        holder.setSubscription(subscription);
    }

    /**
     * The card opens no dialog of its own, so it needs no parent container.
     */
    public void setParentContainer(Pane parentContainer) {
    }

    public void setShowDetailsEvent(EventHandler showDetailsEvent) {
        if (showDetailsEvent != null) {
            rcmh.addItem(Lbl.forKey("detailsUC"), showDetailsEvent);
        }
    }

    public void setSubscriptionUpdateEvent(EventHandler<SubscriptionEvent> subscriptionUpdateEvent) {
        holder.setSubscriptionUpdateEvent(subscriptionUpdateEvent);
    }
}
