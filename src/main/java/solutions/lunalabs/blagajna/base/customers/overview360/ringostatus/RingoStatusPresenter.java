package solutions.lunalabs.blagajna.base.customers.overview360.ringostatus;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomerRingoStatus;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SendRingoInvitation;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.customer.RingoMemberStatusDto;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoResponse;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
   The ViewPresenter of the View responsible for the ringostatus
   part of the customer 360 view.
   These actions include:
   - viewing status
   - recreating card
   - sending invitation
 */

public class RingoStatusPresenter extends CloseablePresenter {

  /**
   * Inline text-fill styles for the status dots, one per state: active, expired and inactive.
   */
  private static final String COLOR_ACTIVE = "-fx-text-fill: #2e7d32;";
  private static final String COLOR_EXPIRED = "-fx-text-fill: #c62828;";
  private static final String COLOR_INACTIVE = "-fx-text-fill: #757575;";

  @FXML
  private PopupContainer container;
  @FXML
  private ViewTitle viewTitle;
  @FXML
  private Label memberDot;
  @FXML
  private Label memberStatusLabel;
  @FXML
  private Label cardDot;
  @FXML
  private Label cardStatusLabel;
  @FXML
  private Label cardExpiryLabel;
  @FXML
  private Label instructionLabel;
  @FXML
  private JFXButton sendInviteBttn;

  @FXML
  private JFXButton recreateBttn;

  private UUID customerGuid;
  private RingoMemberStatusDto status;
  // copied from the last applied status
  boolean isMember = false;
  boolean hasCard = false;

  public RingoStatusPresenter() {
    // no properties needed
  }


  /**
   * makes the view display all the relevant information
   * @param customerGuid is the identificator of the customer
   * @param status is the dto which will be printed out
   * basically just calls applyStatus
   */
  public void setRingoStatus(UUID customerGuid, RingoMemberStatusDto status) {
    // Status must be non-null because applyStatus dereferences it. customerGuid is reused later by
    // refreshStatus and both invitation actions.
    this.customerGuid = customerGuid;
    this.status = status;
    applyStatus();
  }


  /**
   * calls GetCustomerRingoStatus and refreshes the view with result
   */
  private void refreshStatus() {
    GetCustomerRingoStatus get = new GetCustomerRingoStatus(customerGuid);

    // The handler reads the CustomerDtoResponse, replaces status and re-applies the
    // whole view.
    get.asyncWithHandler((WorkerStateEvent event) -> {
      CustomerDtoResponse response = get.getValue();
      status = response.getRingoMemberStatus();
      applyStatus();
    });
  }

  /**
   * applies the current value of status
   * the recreate option is shown only for members that have a card
   */
  private void applyStatus() {

    // Reset first because showExpiry only ever shows the label. Without this, an expiry line from
    // an earlier status would stay visible after a refresh to "no card".
    cardExpiryLabel.setVisible(false);
    cardExpiryLabel.setManaged(false);
    applyMemberStatus();
    applyCardStatus();
    applyInstruction();
    // Same condition as the card branch in applyCardStatus, so recreate appears only when a card
    // line is shown.
    boolean showRecreate = status.isMember() && status.isHasCard();
    recreateBttn.setVisible(showRecreate);
    recreateBttn.setManaged(showRecreate);
  }

  @Override
  public void initializePresenter(URL location, ResourceBundle resources) {

    setFocus(instructionLabel);
  }

  /**
   * Updates the colored member status indicator and text.
   * if it is an active member or not
   */
  private void applyMemberStatus() {
    if (status.isMember()) {
      memberDot.setStyle(COLOR_ACTIVE);
      memberStatusLabel.setText(Lbl.forKey("ringoMemberActive"));
    } else {
      memberDot.setStyle(COLOR_INACTIVE);
      memberStatusLabel.setText(Lbl.forKey("ringoMemberInactive"));
    }
  }

  /** displayes and colors the text and circle strings of the customers card
   *  shows three possibilities, no card, card active, card expired
   */
  private void applyCardStatus() {
    if (status.isMember() && status.isHasCard()) {
      if (status.isCardExpired()) {
        cardDot.setStyle(COLOR_EXPIRED);
        cardStatusLabel.setText(Lbl.forKey("ringoCardExpiredLabel"));
        showExpiry(true);
      } else {
        cardDot.setStyle(COLOR_ACTIVE);
        cardStatusLabel.setText(Lbl.forKey("ringoCardActiveLabel"));
        showExpiry(false);
      }
    } else {
      cardDot.setStyle(COLOR_INACTIVE);
      cardStatusLabel.setText(Lbl.forKey("ringoCardNone"));
    }

    // Snapshot of the applied status, later passed as the member flag of an invitation.
    isMember = status.isMember();
    hasCard = status.isHasCard();
  }


  /**
   * shows when the link expires, or when it expired if already expired
   */
  private void showExpiry(boolean expired) {
    // With no expiry timestamp, the label stays hidden from the reset in applyStatus.
    if (status.getNfcUrlExpires() != null) {
      String prefix = expired
              ? Lbl.forKey("ringoInviteLinkExpiredOn")
              : Lbl.forKey("ringoInviteLinkExpires");
      // The expiry is in seconds and formatTimestamp takes milliseconds, e.g. 90 becomes 90000.
      // The L suffix keeps the product in long arithmetic.
      cardExpiryLabel.setText(prefix + " "
              + DateTimeUtil.formatTimestamp(
                      status.getNfcUrlExpires() * 1000L));
      cardExpiryLabel.setVisible(true);
      cardExpiryLabel.setManaged(true);
    }
  }

  /** prints which action the user can or should perform
   * possibilities are:
   * does not have membership
   * is member but does not have a card yet
   * has a card but it expired
   * has an active card
   */
  private void applyInstruction() {
    String key;
    // Order matters: non-membership wins even when a card is flagged, and expiry is only checked
    // for a member with a card.
    if (!status.isMember()) {
      key = "ringoInfoNotMember";
    } else if (!status.isHasCard()) {
      key = "ringoInfoMemberNoCard";
    } else if (status.isCardExpired()) {
      key = "ringoInfoCardExpired";
    } else {
      key = "ringoInfoCardActive";
    }
    instructionLabel.setText(Lbl.forKey(key));
    instructionLabel.setVisible(true);
    instructionLabel.setManaged(true);
  }



  /**
   * Shows a confirmation prompt and on confirm requests the backend
   * to send an invitation to the customer.
   */
  @FXML
  private void sendInviteClicked() {
    Pane parent = getParentContainer();

    ConfirmationPromptPresenter prompt = new ConfirmationPromptPresenter();
    prompt.setTitle(Lbl.forKey("confirmation"));
    prompt.setContent(Lbl.forKey("confirmRingoInvitation"));
    // Sends the member flag from the last applied status, not a fresh backend value.
    prompt.setOkClicked(ev ->
            new SendRingoInvitation(customerGuid, isMember)
                    .asyncWithHandler((WorkerStateEvent event) -> {
                      Components.showSnackbar(
                              Lbl.forKey("infoSavingSuccessful"));
                      // Reload after success so the view shows the backend state instead of the
                      // old one.
                      refreshStatus();
                    }));
    prompt.attachToView(parent);
  }


  /**
   * Shows a confirmation prompt and on confirm creates the new card.
   */
  @FXML
  private void recreateCardClicked() {
    Pane parent = getParentContainer();

    ConfirmationPromptPresenter prompt = new ConfirmationPromptPresenter();
    prompt.setTitle(Lbl.forKey("confirmation"));
    prompt.setContent(Lbl.forKey("confirmRingoRecreateCard"));
    // Always sends true as the member flag. The button is only visible for members with a card.
    prompt.setOkClicked(ev ->
            new SendRingoInvitation(customerGuid, true)
                    .asyncWithHandler((WorkerStateEvent event) -> {
                      Components.showSnackbar(
                              Lbl.forKey("infoSavingSuccessful"));
                      refreshStatus();
                    }));
    prompt.attachToView(parent);
  }

  @Override
  public void editClicked(ActionEvent actionEvent) {
  }

  @Override
  public Pane getContainer() {
    return container;
  }

  @Override
  public String getComponentReadableName() {
    return Lbl.forKey("ringoStatusTitle");
  }
}
