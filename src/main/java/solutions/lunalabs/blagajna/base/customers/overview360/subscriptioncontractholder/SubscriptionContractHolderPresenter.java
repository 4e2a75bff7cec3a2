/*
 * Renders one subscription contract as a card showing product name, type and date period, and
 * builds its right-click menu. initialize must run before setSubscriptionContract,
 * setShowDetailsEvent or removeMenuItems, because all three use the menu handler it creates. The
 * move and disable menu items are added only for contracts that have no finish date or finish in
 * the future, and only when the group setting allows editing contracts. One update handler serves
 * two cases: a primary click passes an event carrying the contract, while a completed move or
 * disable passes null. Popups opened from the menu attach to parentContainer if one was set,
 * otherwise to the application's root stack pane.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.subscriptioncontractholder;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import lombok.Getter;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.customers.overview360.subscriptioncontractholder.movesubscriptionContract.MoveSubscriptionContractPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.subscriptionholder.confirmationdeletesubscription.ConfirmationDeleteSubscriptionPresenter;
import solutions.lunalabs.blagajna.infrastructure.common.SubscriptionContractEvent;
import solutions.lunalabs.blagajna.infrastructure.gui.RightClickMenuHandler;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

public class SubscriptionContractHolderPresenter extends BasicPresenter {

  private Pane parentContainer;
  @FXML
  private VBox fieldsContainer;
  @FXML
  private HBox periodHolder;
  @Getter
  @FXML
  private Label type;
  @Getter
  @FXML
  private Label period;
  @Getter
  @FXML
  private Label nazivProdukta;

  private SubscriptionContractDto subscriptionContract;
  private EventHandler<SubscriptionContractEvent> subscriptionContractUpdateEvent;
  private RightClickMenuHandler rcmh;

  public void initialize(URL location, ResourceBundle resources) {
    rcmh = new RightClickMenuHandler(fieldsContainer);
  }

  public void setSubscriptionContract(SubscriptionContractDto subscriptionContract) {
    this.subscriptionContract = subscriptionContract;

    // When the product name is empty, the label keeps whatever text the FXML gave it.
    if (StringUtils.notEmpty(this.subscriptionContract.getProductName())) {
      nazivProdukta.setText(this.subscriptionContract.getProductName());
    }

    type.setText(this.subscriptionContract.getSubscriptionType());

    if (this.subscriptionContract.getStart() != null) {
      period.setText(DateTimeUtil.formatDate(this.subscriptionContract.getStart()) + " - " + DateTimeUtil.formatDate(this.subscriptionContract.getFinish()));
    } else {
      // Without a start date the whole period row is removed from the card rather than showing an
      // empty range.
      fieldsContainer.getChildren().remove(periodHolder);
    }


    // A contract starting later than now swaps the "good" style class for the "future" one; a
    // contract with a start at or before now, or with no start, gets an inline background tint
    // instead.
    if (this.subscriptionContract.getStart() != null && this.subscriptionContract.getStart() > System.currentTimeMillis()) {
      fieldsContainer.getStyleClass().remove("subscriptionContainerGood");
      fieldsContainer.getStyleClass().add("subscriptionContainerFuture");
    } else {
      fieldsContainer.setStyle("-fx-background-color: rgba(0, 256, 0, 0.15);");
    }

    // A null finish counts as open-ended and still editable. For example, a finish one hour ago
    // fails both checks, so no move or disable items are added.
    if (this.subscriptionContract.getFinish() == null || this.subscriptionContract.getFinish() > System.currentTimeMillis()) {
      GroupSettingsHelper groupHelper = new GroupSettingsHelper();
      if (groupHelper.getAvtEditSubscriptionContracts()) {
        rcmh.addItem(Lbl.forKey("moveUC"), (ActionEvent event) -> {
          MoveSubscriptionContractPresenter presenter = new MoveSubscriptionContractPresenter();
          // The move dialog is given the contract GUID as a string, not the DTO.
          presenter.setSubscriptionContract(subscriptionContract.getGuid().toString());
          presenter.setActionListener(new ActionListener() {
            @Override
            public void added(Object element) {

            }

            @Override
            public void edited() {
              // A null event tells the update handler that the contract changed on the server, as
              // opposed to a click, which carries the contract.
              if (subscriptionContractUpdateEvent != null) {
                subscriptionContractUpdateEvent.handle(null);
              }
            }
          });
          // Without a parent container the dialog covers the whole application window.
          if (parentContainer != null) {
            presenter.attachToView(parentContainer);
          } else {
            presenter.attachToView(JFXBlagajna.getRootStackPane());
          }

        });
        rcmh.addItem(Lbl.forKey("disableUC"), (ActionEvent event) -> {
          ConfirmationDeleteSubscriptionPresenter presenter = new ConfirmationDeleteSubscriptionPresenter();
          presenter.setContent(Lbl.forKey("askIfDeleteSubscriptionContract"));
          presenter.setSubscriptionContract(subscriptionContract.getGuid().toString());
          // The update handler is notified only when the user confirms; closing the prompt any
          // other way sends nothing.
          presenter.setOkClicked((ev) -> {
            if (subscriptionContractUpdateEvent != null) {
              subscriptionContractUpdateEvent.handle(null);
            }
          });
          if (parentContainer != null) {
            presenter.attachToView(parentContainer);
          } else {
            presenter.attachToView(JFXBlagajna.getRootStackPane());
          }
        });
      }
    }
  }

  public void setFieldsContainerSize(double maxHeight, double maxWidth) {
    fieldsContainer.setMaxHeight(maxHeight);
    fieldsContainer.setMaxWidth(maxWidth);
  }

  public void holderClicked(MouseEvent mouseEvent) {
    // Only the primary button selects the contract. A null event or any other button does nothing
    // here, and right clicks are left to the context menu.
    if (mouseEvent != null && mouseEvent.getButton() == MouseButton.PRIMARY) {
      SubscriptionContractEvent event = new SubscriptionContractEvent();
      event.setSubscriptionContract(subscriptionContract);

      if (subscriptionContractUpdateEvent != null) {
        subscriptionContractUpdateEvent.handle(event);
      }
    }
  }

  public void setParentContainer(Pane parentContainer) {
    this.parentContainer = parentContainer;
  }

  public void setShowDetailsEvent(EventHandler showDetailsEvent) {
    // A null handler adds no details item, so callers can pass null to leave it out.
    if (showDetailsEvent != null) {
      rcmh.addItem(Lbl.forKey("detailsUC"), showDetailsEvent);
    }
  }

  public void removeMenuItems() {
    // This clears every menu item, including the move and disable items added by
    // setSubscriptionContract.
    rcmh.clearMenuItems();
  }

  public void setSubscriptionContractUpdateEvent(EventHandler<SubscriptionContractEvent> subContractUpdateEvent) {
    this.subscriptionContractUpdateEvent = subContractUpdateEvent;
  }
}
