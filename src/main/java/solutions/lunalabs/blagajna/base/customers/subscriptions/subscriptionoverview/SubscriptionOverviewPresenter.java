/*
 * Read-only view of one subscription. setSubscriptionGuid fetches it by a string guid
 * asynchronously. It fills six labels, among them a used-of-total visit count and whether the
 * subscription is active.
 */
package solutions.lunalabs.blagajna.base.customers.subscriptions.subscriptionoverview;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetSubscription;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.SubscriptionDtoUtil;

/**
 * The details of one subscription, with the visits used of it.
 */
public class SubscriptionOverviewPresenter extends LPresenter {

    @FXML
    private LabelDisplay customer;
    @FXML
    private LabelDisplay subscriptionType;
    @FXML
    private LabelDisplay start;
    @FXML
    private LabelDisplay finish;
    @FXML
    private LabelDisplay visits;
    @FXML
    private LabelDisplay active;

    public void setSubscriptionGuid(String guid) {
        GetSubscription get = new GetSubscription(guid);
        get.asyncWithHandler(event -> {
            SubscriptionSimpleDto d = get.getValue();
            customer.setText(d.getCustomerName());
            subscriptionType.setText(d.getType());
            start.setText(DateTimeUtil.formatDate(d.getStart()));
            finish.setText(DateTimeUtil.formatDate(d.getFinish()));
            // Used visits default to 0, and the total is appended only when it is set. So 3 of 10
            // shows "3 / 10", and 3 with no total shows "3".
            visits.setText((d.getUsedVisits() != null ? d.getUsedVisits() : 0) + (d.getVisits() != null ? " / " + d.getVisits() : ""));
            // SubscriptionDtoUtil computes whether the subscription is active from the fetched DTO
            // on the client; the boolean is shown through its label.
            active.setText(Lbl.forKey(SubscriptionDtoUtil.isSubscriptionActive(d)));
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("subscriptionUC");
    }
}
