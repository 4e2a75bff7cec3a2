/*
 * Shows one customer's subscriptions in a popup, one SubscriptionHolderPresenter per subscription,
 * with an optional visit time label and an optional postpone button. setRfidLog and
 * setPredefinedVisitsMode must be called before setSubscriptions, because each holder is
 * configured from those fields when it is built. initializePresenter resets predefinedVisits to
 * false, so setPredefinedVisitsMode only takes effect if it is called after initialization. When
 * any holder reports an update, the selection listener is told only in predefined-visits mode, the
 * cancel listener runs, and the popup closes. Cancel also records an RFID cancel event when an
 * RFID log is present.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.selectactivesubscription;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.customers.overview360.subscriptionholder.SubscriptionHolderPresenter;
import solutions.lunalabs.blagajna.cardreader.RfidUtil;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.model.base.RfidLogDto;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

public class SelectActiveSubscriptionPresenter extends CloseablePresenter {
  @FXML
  private StackPane container;

  @FXML
  private VBox fieldsContainer;

  @FXML
  private Label customerNameLbl;

  @FXML
  private VBox subscriptionsContainer;

  @FXML
  private HBox buttonsContainer;

  private SubscriptionSelectedListener subscriptionSelectedListener;

  private Boolean predefinedVisits;

  private Label visitTimeLbl;

  private JFXButton postponeBtn;

  private RfidLogDto rfidLog;

  @Override
  public void editClicked(ActionEvent actionEvent) {

  }

  @Override
  public Pane getContainer() {
    return container;
  }

  @Override
  public void initializePresenter(URL location, ResourceBundle resources) {
    predefinedVisits = false;
    setFocus(subscriptionsContainer);
  }

  @Override
  public String getComponentReadableName() {
    return Lbl.forKey("chooseSubscriptionUC");
  }

  public void setSubscriptions(List<SubscriptionSimpleDto> subscriptions, Long visitTime) {
    // The customer name comes from the first subscription, so the list must not be empty; an empty
    // list throws IndexOutOfBoundsException here.
    customerNameLbl.setText(subscriptions.get(0).getCustomerName());

    if (visitTime != null) {
      visitTimeLbl = new Label();
      visitTimeLbl.setText(DateTimeUtil.formatTimestamp(visitTime));
      // Index 2 places the visit time after the first two children of fieldsContainer, so that
      // container must already hold at least two children.
      fieldsContainer.getChildren().add(2, visitTimeLbl);
    }

    for (SubscriptionSimpleDto s: subscriptions) {
      SubscriptionHolderPresenter presenter = new SubscriptionHolderPresenter();
      presenter.setRfidLog(rfidLog);
      // The flag is read once for each holder as it is built, so changing the mode after this call
      // does not affect holders that already exist.
      if (predefinedVisits) {
        presenter.setPredefinedVisits();
      }
      presenter.enableHandlingVisits();
      presenter.setSubscription(s);
      presenter.setSubscriptionUpdateEvent(event -> {
        // In predefined-visits mode the listener must already be set, because it is called here
        // without a null check.
        if (predefinedVisits) {
          subscriptionSelectedListener.subscriptionSelected(event.getSubscription());
        }

        if (getOnCancelListener() != null) {
          // The cancel listener gets a null event, so any handler attached to it must not
          // dereference the event.
          getOnCancelListener().handle(null);
        }

        closeView();
      });
      presenter.attachToView(subscriptionsContainer, false);
    }
  }

  public void setPredefinedVisitsMode() {
    predefinedVisits = true;
  }

  public void setSubscriptionSelectedListener(SubscriptionSelectedListener subscriptionSelectedListener) {
    this.subscriptionSelectedListener = subscriptionSelectedListener;
  }

  public void setRfidLog(RfidLogDto rfidLog) {
    this.rfidLog = rfidLog;
  }

  @Override
  public void cancelClicked(ActionEvent actionEvent) {
    if (rfidLog != null) {
      // The cancel is logged before closing so the RFID read is recorded as abandoned; without an
      // RFID log nothing is saved.
      RfidUtil.saveRfidLogCanceledEvent(rfidLog);
    }

    closeView(actionEvent);
  }

  /**
   * Each call creates and appends another postpone button, so it should be called only once per
   * popup.
   */
  public void enablePostpone() {
    postponeBtn = new JFXButton();
    postponeBtn.setText(Lbl.forKey("laterUC"));
    postponeBtn.setOnAction(event -> postponeClicked(event));

    buttonsContainer.getChildren().add(postponeBtn);
  }

  public void postponeClicked(ActionEvent actionEvent) {
    if (subscriptionSelectedListener != null) {
      subscriptionSelectedListener.postponeClicked();
    }

    closeView(actionEvent);
  }
}
