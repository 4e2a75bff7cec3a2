/*
 * Shows one membership read-only: setMembership fetches it by guid with GetMembership and, in that
 * request's handler, writes its identification, product name, formatted start and finish dates and
 * an active label into the display fields.
 */
package solutions.lunalabs.blagajna.base.customers.memberships.membershipoverview;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetMembership;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.customer.MembershipDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.MembershipDtoUtil;

/**
 * The details of one membership.
 */
public class MembershipOverviewPresenter extends CloseablePresenter {

    @FXML
    private LabelDisplay identification;
    @FXML
    private LabelDisplay product;
    @FXML
    private LabelDisplay start;
    @FXML
    private LabelDisplay finish;
    @FXML
    private LabelDisplay active;

    /**
     * Nothing is shown until the request's handler runs; each call starts a new request.
     */
    public void setMembership(String guid) {
        GetMembership get = new GetMembership(guid);
        get.asyncWithHandler(event -> {
            MembershipDto d = get.getValue();
            identification.setText(d.getIdentification());
            product.setText(d.getProductName());
            start.setText(DateTimeUtil.formatDate(d.getStart()));
            finish.setText(DateTimeUtil.formatDate(d.getFinish()));
            // The result of isMembershipActive is used as a label key, so the text comes from Lbl
            // rather than from a boolean.
            active.setText(Lbl.forKey(MembershipDtoUtil.isMembershipActive(d)));
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("membershipUC");
    }
}
