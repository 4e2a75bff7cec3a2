/*
 * Read-only view of one SMS. setSms fetches it by guid asynchronously and fills six labels when
 * the result arrives.
 */
package solutions.lunalabs.blagajna.base.customers.smsnotifications.singlesmsoverview;

import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetSms;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.mailing.SmsInfoDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * One SMS sent to a customer: when, to whom, its text and whether it was delivered.
 */
public class SingleSmsOverviewPresenter extends CloseablePresenter {

    @FXML
    private LabelDisplay customer;
    @FXML
    private LabelDisplay phoneNumber;
    @FXML
    private LabelDisplay attemptTime;
    @FXML
    private LabelDisplay text;
    @FXML
    private LabelDisplay delivered;
    @FXML
    private LabelDisplay failReason;

    public void setSms(UUID guid) {
        GetSms get = new GetSms(guid);
        // The labels stay empty until this handler runs with the server's answer.
        get.asyncWithHandler(event -> {
            SmsInfoDto d = get.getValue();
            customer.setText(d.getCustomerName());
            phoneNumber.setText(d.getPhoneNumber());
            attemptTime.setText(DateTimeUtil.formatTimestamp(d.getAttemptTime()));
            text.setText(d.getText());
            // The delivered label is looked up for the boolean that BooleanUtils.isTrue returns
            // for the DTO's value.
            delivered.setText(Lbl.forKey(BooleanUtils.isTrue(d.getDelivered())));
            // Without a fail reason the label is set to an empty string; otherwise the reason's
            // own label key is translated.
            failReason.setText(d.getFailReason() != null ? Lbl.forKey(d.getFailReason().getLabel()) : "");
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("smsUC");
    }
}
