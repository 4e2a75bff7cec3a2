package solutions.lunalabs.blagajna.cardreader;

import java.util.List;

import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.customers.overview360.selectactivesubscription.SelectActiveSubscriptionPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.selectactivesubscription.SubscriptionSelectedListener;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.HandleLoggedOnCardEvent;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.LogCustomerVisit;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SaveRfidLogCanceledEvent;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.model.base.RfidLogDto;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;

public class RfidUtil {

    /**
     * Stores on the server that the card-reader event of this log was cancelled. Runs in the
     * background; a failure is shown by the syncer.
     */
    public static void saveRfidLogCanceledEvent(RfidLogDto rfidLog) {
        SaveRfidLogCanceledEvent save = new SaveRfidLogCanceledEvent(rfidLog);
        save.setShowLoader(false);
        save.asyncWithHandler();
    }

    /**
     * A card was read at the entrance: the server logs it and names the card's customer and the
     * subscriptions valid now. One valid subscription is used at once; with several, the user
     * picks one (or leaves the visit for later, in the unhandled visits); with none, the visit
     * stays unhandled and the user is told.
     */
    public static void cardRead(String cardCode, Pane parentContainer) {
        RfidLogDto read = new RfidLogDto();
        read.setCode(cardCode);
        read.setTime(System.currentTimeMillis());
        HandleLoggedOnCardEvent handle = new HandleLoggedOnCardEvent(read);
        handle.asyncWithHandler(event -> {
            RfidLogDto rfidLog = handle.getValue();
            List<SubscriptionSimpleDto> subscriptions = rfidLog.getSubscriptions();
            if (rfidLog.getCustomerGuid() == null) {
                Components.showSnackbarRed(Lbl.forKey("infoCardNotAssigned"));
            } else if (subscriptions == null || subscriptions.isEmpty()) {
                Components.showSnackbarRed(Lbl.forKey("infoNoValidSubscription") + ": " + rfidLog.getCustomerName());
            } else if (subscriptions.size() == 1) {
                rfidLog.setSubscriptionGuid(subscriptions.get(0).getGuid());
                new LogCustomerVisit(rfidLog).asyncWithHandler(logged ->
                        Components.showSnackbar(Lbl.forKey("infoVisitLogged") + ": " + rfidLog.getCustomerName()));
            } else {
                SelectActiveSubscriptionPresenter presenter = new SelectActiveSubscriptionPresenter();
                presenter.setRfidLog(rfidLog);
                presenter.enablePostpone();
                presenter.setSubscriptionSelectedListener(new SubscriptionSelectedListener() {
                    @Override
                    public void subscriptionSelected(SubscriptionSimpleDto subscription) {
                    }

                    @Override
                    public void postponeClicked() {
                        Components.showSnackbar(Lbl.forKey("infoVisitPostponed"));
                    }
                });
                presenter.setSubscriptions(subscriptions, rfidLog.getTime());
                presenter.attachToView(parentContainer);
            }
        });
    }
}
