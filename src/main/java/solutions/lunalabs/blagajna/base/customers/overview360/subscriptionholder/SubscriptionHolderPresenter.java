/*
 * Shows one SubscriptionSimpleDto as a card and, once enableHandlingVisits adds the use button,
 * lets the user act on it. The button is disabled when the subscription is inactive or its visit
 * limit is reached; updateUseButton recomputes this from the stored subscription after each
 * change. In normal mode a click logs a visit with LogCustomerVisit, reusing the RfidLogDto given
 * through setRfidLog if there is one, then raises the local used count and fires a
 * SubscriptionEvent. In predefined-visits mode a click fires the event at once without logging.
 * setPredefinedVisits and enableHandlingVisits may come in either order, since both set the
 * button's label.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.subscriptionholder;

import com.jfoenix.controls.JFXButton;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.infrastructure.common.SubscriptionEvent;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.LogCustomerVisit;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.model.base.RfidLogDto;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.SubscriptionDtoUtil;

/**
 * A subscription as a card: its type, period and the visits used. With enableHandlingVisits the
 * card gets a button that uses one visit of the subscription (or, in predefined-visits mode, only
 * picks it); the update event is told afterwards.
 */
public class SubscriptionHolderPresenter extends BasicPresenter {

    @FXML
    private VBox fieldsContainer;
    @FXML
    private Label type;
    @FXML
    private Label period;
    @FXML
    private Label visits;
    @FXML
    private HBox buttonsContainer;

    private SubscriptionSimpleDto subscription;
    private RfidLogDto rfidLog;
    private boolean predefinedVisits;
    private JFXButton useBtn;
    private EventHandler<SubscriptionEvent> subscriptionUpdateEvent;

    public void setSubscription(SubscriptionSimpleDto subscription) {
        this.subscription = subscription;
        type.setText(subscription.getType() != null ? subscription.getType() : "");
        period.setText(DateTimeUtil.formatDate(subscription.getStart()) + " - " + DateTimeUtil.formatDate(subscription.getFinish()));
        visits.setText(visitsText(subscription));
        // The style depends on isSubscriptionActive; the class is added to the container's
        // existing classes.
        fieldsContainer.getStyleClass().add(SubscriptionDtoUtil.isSubscriptionActive(subscription) ? "tabCloudGreen" : "tabCloud");
        // Covers the case where the button was created before the subscription was set.
        updateUseButton();
    }

    /**
     * "used / allowed" visits, or only the used ones for a subscription without a limit.
     */
    static String visitsText(SubscriptionSimpleDto subscription) {
        // Null used visits count as 0, and a null limit drops the " / " part: 3 used of 10 gives
        // the visitsUC label followed by ": 3 / 10", while no used count and no limit gives ": 0".
        int used = subscription.getUsedVisits() != null ? subscription.getUsedVisits() : 0;
        return Lbl.forKey("visitsUC") + ": " + used + (subscription.getVisits() != null ? " / " + subscription.getVisits() : "");
    }

    public void setRfidLog(RfidLogDto rfidLog) {
        this.rfidLog = rfidLog;
    }

    public void setPredefinedVisits() {
        // If the button already exists its label is switched here; otherwise enableHandlingVisits
        // picks the label from this flag.
        predefinedVisits = true;
        if (useBtn != null) {
            useBtn.setText(Lbl.forKey("selectUC"));
        }
    }

    public void enableHandlingVisits() {
        // The null check keeps a second call from adding another button.
        if (useBtn == null) {
            useBtn = new JFXButton(Lbl.forKey(predefinedVisits ? "selectUC" : "useVisitUC"));
            useBtn.getStyleClass().add("useSubscription");
            useBtn.setOnAction(event -> useClicked());
            buttonsContainer.getChildren().add(useBtn);
            updateUseButton();
        }
    }

    public void setSubscriptionUpdateEvent(EventHandler<SubscriptionEvent> subscriptionUpdateEvent) {
        this.subscriptionUpdateEvent = subscriptionUpdateEvent;
    }

    private void updateUseButton() {
        if (useBtn != null && subscription != null) {
            // Without a limit or without a used count the limit never disables the button; with 10
            // allowed and 10 used it is disabled.
            boolean noVisitsLeft = subscription.getVisits() != null && subscription.getUsedVisits() != null
                    && subscription.getUsedVisits() >= subscription.getVisits();
            useBtn.setDisable(noVisitsLeft || !SubscriptionDtoUtil.isSubscriptionActive(subscription));
        }
    }

    private void useClicked() {
        if (predefinedVisits) {
            fireUpdate(subscription);
            return;
        }
        // A log given through setRfidLog is filled with this subscription's customer and
        // subscription guids and sent; otherwise a new log is made.
        RfidLogDto log = rfidLog != null ? rfidLog : new RfidLogDto();
        log.setCustomerGuid(subscription.getCustomerGuid());
        log.setSubscriptionGuid(subscription.getGuid());
        // A time already on the given log is kept; only a missing one is stamped with the current
        // time.
        if (log.getTime() == null) {
            log.setTime(System.currentTimeMillis());
        }
        LogCustomerVisit logVisit = new LogCustomerVisit(log);
        logVisit.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoVisitLogged"));
            // The used count is raised locally rather than reloaded, so 9 of 10 becomes 10 of 10
            // and the next updateUseButton disables the button.
            subscription.setUsedVisits((subscription.getUsedVisits() != null ? subscription.getUsedVisits() : 0) + 1);
            visits.setText(visitsText(subscription));
            updateUseButton();
            fireUpdate(subscription);
        });
    }

    /**
     * Does nothing without a handler; the event carries the same subscription object the card
     * shows.
     */
    private void fireUpdate(SubscriptionSimpleDto used) {
        if (subscriptionUpdateEvent != null) {
            SubscriptionEvent event = new SubscriptionEvent();
            event.setSubscription(used);
            subscriptionUpdateEvent.handle(event);
        }
    }
}
