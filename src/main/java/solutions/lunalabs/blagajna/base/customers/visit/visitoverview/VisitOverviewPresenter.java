/*
 * Read-only view of one visit. setVisit fetches it by guid asynchronously and fills five labels:
 * the customer, the location, the start and end times and the type of the subscription used.
 */
package solutions.lunalabs.blagajna.base.customers.visit.visitoverview;

import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetVisit;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.customer.VisitDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * One logged visit of a customer and the subscription it used.
 */
public class VisitOverviewPresenter extends CloseablePresenter {

    @FXML
    private LabelDisplay customer;
    @FXML
    private LabelDisplay location;
    @FXML
    private LabelDisplay visitTime;
    @FXML
    private LabelDisplay visitEnded;
    @FXML
    private LabelDisplay subscription;

    public void setVisit(UUID guid) {
        GetVisit get = new GetVisit(guid);
        // All labels are filled only in this handler, so they stay empty until the server answers.
        get.asyncWithHandler(event -> {
            VisitDto d = get.getValue();
            customer.setText(d.getCustomerName());
            location.setText(d.getLocation());
            // Start and end are formatted by formatTimestamp, so both show date and time.
            visitTime.setText(DateTimeUtil.formatTimestamp(d.getVisitTime()));
            visitEnded.setText(DateTimeUtil.formatTimestamp(d.getVisitEnded()));
            subscription.setText(d.getSubscriptionType());
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("visitUC");
    }
}
