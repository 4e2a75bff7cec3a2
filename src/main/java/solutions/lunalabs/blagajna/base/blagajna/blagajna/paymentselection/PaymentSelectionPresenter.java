/*
 * Lets the user choose how an amount is paid: either one payment type, picked from toggle buttons
 * on the single tab, or several payments entered through an embedded AddMultiPaymentPresenter on
 * the multi tab. Payment types load asynchronously and are filtered by their active flag and the
 * cash allowance. Tab switches, button toggles and multi-payment edits all lead to
 * paymentTypeChanged, which rebuilds selectedPayments from the active tab, redraws the read-only
 * summary and notifies the outside listener. Callers read a copy with getSelectedPayments and
 * check it with validatePayments against requiredAmount.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.paymentselection;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.BooleanUtils;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.addmultipayment.AddMultiPaymentPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.paymentholder.PaymentView;
import solutions.lunalabs.blagajna.base.util.TransactionUtil;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchPaymentTypes;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.session.DeviceSession;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.pos.PaymentDto;
import solutions.lunalabs.hermes.model.pos.PaymentTypeDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

@Slf4j
public class PaymentSelectionPresenter extends BasicPresenter {

    @FXML
    private TabPane paymentTypeTabs;

    @FXML
    private Tab singlePaymentOption;

    @FXML
    private Tab multiPaymentOption;

    @FXML
    private FlowPane paymentTypeContainer;

    @FXML
    private VBox multiPaymentsView;

    @FXML
    private VBox currentlySelectedPayments;

    /**
     * Created in initialize, so setParentContainer and setRequiredAmount forward to it only after
     * initialize has run.
     */
    private AddMultiPaymentPresenter multiplePayments;

    private ToggleGroup toggleGroup;

    /**
     * Kept across reloads of the button list so the matching button can be reselected by guid;
     * selectedPayments is rebuilt from scratch on every change.
     */
    private PaymentTypeDto selectedSinglePaymentType;
    private final List<PaymentDto> selectedPayments = new ArrayList<>();

    private BigDecimal requiredAmount;
    private Pane parentContainer;
    @Setter
    private EventHandler<ActionEvent> onPaymentsChangeListener;

    /**
     * When false, types whose cashPayment flag is true get no button.
     */
    private boolean allowCashPayments = true;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        toggleGroup = new ToggleGroup();
        multiplePayments = new AddMultiPaymentPresenter();
        multiplePayments.setParentContainer(parentContainer);
        // Multi-payment edits pass no tab, so paymentTypeChanged falls back to checking which tab
        // is selected.
        multiplePayments.setOnPaymentsChangeListener(event -> paymentTypeChanged());
        multiplePayments.attachToView(multiPaymentsView);

        // The new tab is passed in directly, so the rebuild follows the tab being switched to.
        paymentTypeTabs.getSelectionModel().selectedItemProperty().addListener((ov, oldTab, newTab) -> paymentTypeChanged(newTab));
        setupPaymentTypes();
    }

    public void setParentContainer(Pane parentContainer) {
        this.parentContainer = parentContainer;
        if (multiplePayments != null) {
            multiplePayments.setParentContainer(parentContainer);
        }
    }

    public void setRequiredAmount(BigDecimal amount) {
        this.requiredAmount = amount;
        if (multiplePayments != null) {
            multiplePayments.setAmount(amount);
        }
    }

    public void setAllowCashPayments(boolean allow) {
        this.allowCashPayments = allow;
        setupPaymentTypes();
    }

    /**
     * A null or empty list leaves the current selection untouched. Tab selection fires the tab
     * listener only when the tab actually changes; in that case paymentTypeChanged replaces the
     * list just stored, and a single payment then takes requiredAmount as its amount.
     */
    public void setInitialPayments(List<PaymentDto> payments) {
        if (payments == null || payments.isEmpty()) {
            return;
        }

        selectedPayments.clear();
        selectedPayments.addAll(payments);

        if (payments.size() == 1) {
            PaymentDto payment = payments.get(0);
            PaymentTypeDto paymentType = payment.getPaymenttype();
            if (paymentType != null) {
                selectedSinglePaymentType = paymentType;
                // A lone payment with no payment type stays in selectedPayments, but no tab is
                // switched.
                selectSinglePaymentTab();
            }
        } else {
            multiplePayments.setSelectedPayments(payments);
            selectMultiPaymentTab();
        }

        refreshPayments();
    }

    /**
     * A copy, so callers cannot change the presenter's list.
     */
    public List<PaymentDto> getSelectedPayments() {
        return new ArrayList<>(selectedPayments);
    }

    public boolean validatePayments() {
        if (selectedPayments.isEmpty()) {
            Components.showSnackbarRed(Lbl.forKey("pleaseSelectPaymentTypeUC"));
            return false;
        }

        if (requiredAmount != null) {
            // For example, payments of 30 and 20 against a required 50 pass; compareTo ignores
            // scale, so 50.00 also matches 50. With no requiredAmount, only emptiness is checked.
            BigDecimal totalSelected = selectedPayments.stream()
                    .map(PaymentDto::getAmount)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            
            if (totalSelected.compareTo(requiredAmount) != 0) {
                Components.showSnackbarRed(Lbl.forKey("paymentAmountMismatchUC"));
                return false;
            }
        }

        return true;
    }

    public void selectSinglePaymentTab() {
        paymentTypeTabs.getSelectionModel().select(singlePaymentOption);
    }

    public void selectMultiPaymentTab() {
        paymentTypeTabs.getSelectionModel().select(multiPaymentOption);
    }

    private void setupPaymentTypes() {
        // Each call runs a new search; the handler runs once the result arrives.
        SearchPaymentTypes searchPaymentTypes = new SearchPaymentTypes();

        searchPaymentTypes.asyncWithHandler(event -> {
            // Cleared first so repeated calls, such as from setAllowCashPayments, do not duplicate
            // buttons.
            paymentTypeContainer.getChildren().clear();
            if (searchPaymentTypes.getValue().getItems() != null) {
                boolean atLeastOne = false;
                CodeListDtoResponse<PaymentTypeDto> response = searchPaymentTypes.getValue();
                for (PaymentTypeDto type : response.getItems()) {
                    // A type with active true and cashPayment true is skipped when cash is
                    // disallowed; a type whose active flag is null or false is always skipped.
                    if ((!allowCashPayments && BooleanUtils.isTrue(type.getCashPayment()))
                            || type.getActive() == null || !type.getActive()) {
                        continue;
                    }
                    atLeastOne = true;
                    ToggleButton tb = new ToggleButton();
                    tb.setText(type.getName());
                    tb.setPrefWidth(200);
                    tb.setPrefHeight(80);
                    FormattingUtil.wrapLabeled(tb, true, 0);
                    tb.setToggleGroup(toggleGroup);
                    // Restores the earlier choice after a reload. The handler is attached below,
                    // so this does not trigger a rebuild.
                    if (selectedSinglePaymentType != null
                            && selectedSinglePaymentType.getGuid().equals(type.getGuid())) {
                        tb.setSelected(true);
                    }
                    // Clicking the already selected button deselects it, which clears the single
                    // choice and leaves the single tab with no payment.
                    tb.setOnAction(actionEvent -> {
                        if (tb.isSelected()) {
                            selectedSinglePaymentType = type;
                        } else {
                            selectedSinglePaymentType = null;
                        }
                        paymentTypeChanged();
                    });
                    paymentTypeContainer.getChildren().add(tb);
                }
                // A tab's content does not pass its new size up to the tab pane, which otherwise
                // keeps the height it had before the buttons came.
                paymentTypeTabs.requestLayout();

                // Shown when the list was empty or every type was filtered out. When items is
                // null, the container stays empty and no message appears.
                if (!atLeastOne) {
                    Components.showSnackbarRed(Lbl.forKey("infoNoPaymentTypeAvailableUC"));
                }
            }
        });
    }

    private void paymentTypeChanged() {
        paymentTypeChanged(null);
    }

    private void paymentTypeChanged(Tab selectedTab) {
        log.info("paymentTypeChanged()");
        // Cleared first so payments from the other tab never linger.
        selectedPayments.clear();

        // The single payment copies the type's flags and bank account, takes requiredAmount (or
        // zero if unset) and is stamped with the current time.
        if ((selectedTab != null && selectedTab == singlePaymentOption) || singlePaymentOption.isSelected()) {
            if (selectedSinglePaymentType != null) {
                PaymentDto p = new PaymentDto();
                p.setPaymenttype(selectedSinglePaymentType);
                p.setChangeLogging(selectedSinglePaymentType.getChangeLogging());
                p.setProvider(selectedSinglePaymentType.getProvider());
                p.setCashPayment(selectedSinglePaymentType.getCashPayment());
                p.setSepaDBPayment(selectedSinglePaymentType.getSepaDd());
                TransactionUtil.assignTransactionPaymentBankAccount(p, selectedSinglePaymentType, DeviceSession.getInstance());
                p.setAmount(requiredAmount != null ? requiredAmount : BigDecimal.ZERO);
                p.setTime(System.currentTimeMillis());
                selectedPayments.add(p);
            }
        } else if ((selectedTab != null && selectedTab == multiPaymentOption) || multiPaymentOption.isSelected()) {
            selectedPayments.addAll(multiplePayments.getSelectedPayments());
        }

        refreshPayments();

        if(onPaymentsChangeListener != null){
            // The event carries no data, so listeners read the result through getSelectedPayments.
            onPaymentsChangeListener.handle(new ActionEvent());
        }
    }

    private void refreshPayments() {
        currentlySelectedPayments.getChildren().clear();
        for (PaymentDto p : selectedPayments) {
            PaymentView view = new PaymentView();
            view.setPayment(p);
            // Remove is disabled so the summary stays read-only; payments change only through the
            // buttons or the multi-payment tab.
            view.disableRemove();
            currentlySelectedPayments.getChildren().add(view);
        }
    }
}
