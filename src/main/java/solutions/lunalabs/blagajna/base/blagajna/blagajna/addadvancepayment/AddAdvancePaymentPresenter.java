/*
 * Lists the selected customer's advance payments, leaving out those already on the bill, and works
 * out how much of the picked one the bill can use. For each per-tax part of the advance,
 * AdvancePaymentUtil caps the part's amount at the gross the bill still charges at that rate,
 * taken from the needed VATs the caller gives, and derives the net. The sum becomes the advance's
 * used amount. A pick that would use nothing is refused with a snackbar instead of reaching the
 * listener. The caller sets the needed VATs, the already selected advances and the customer before
 * refresh.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.addadvancepayment;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetAdvancePaymentsForCustomer;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.pos.AdvancePaymentDto;
import solutions.lunalabs.hermes.model.pos.AdvancePaymentPerTaxDto;
import solutions.lunalabs.hermes.utils.Ddv;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * Picks one of the customer's advance payments for the bill. The picked advance is reduced to what
 * the bill still charges per tax rate and handed to the action listener's added.
 */
public class AddAdvancePaymentPresenter extends SelectDtoItemTemplate<AdvancePaymentDto> {

    @FXML
    private TableColumn<ActionableDtoRowHolder<AdvancePaymentDto>, String> colNumber;
    @FXML
    private TableColumn<ActionableDtoRowHolder<AdvancePaymentDto>, String> colAmount;

    private List<Ddv> neededVats;
    private List<AdvancePaymentDto> alreadySelected;
    private UUID customerId;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        super.initializePresenter(location, resources);
        // Empty defaults so refresh and use work even if the caller never sets the lists.
        neededVats = new ArrayList<>();
        alreadySelected = new ArrayList<>();
        setItemSelectedListener(new DtoItemSelectedListener<>() {
            @Override
            public void selectedItem(AdvancePaymentDto advancePayment) {
                use(advancePayment);
            }
        });
    }

    @Override
    protected void initColumns() {
        colNumber.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getTransactionNumber()));
        colAmount.setCellValueFactory(cellData -> new SimpleStringProperty(DecimalUtil.formatBigDecimal(cellData.getValue().getEntity().getUsedAmount(), 2)));
    }

    public void setNeededVats(List<Ddv> neededVats) {
        this.neededVats = neededVats;
    }

    /**
     * The advances already on the bill are not offered again; customerId is the customer or
     * company whose advances are listed.
     */
    public void setSelectedAdvancePayments(List<AdvancePaymentDto> alreadySelected, UUID customerId) {
        this.alreadySelected = alreadySelected;
        this.customerId = customerId;
    }

    @Override
    public void refresh() {
        // Without a customer there is nothing to search, so only a red snackbar is shown and the
        // table is left as it was.
        if (customerId == null) {
            Components.showSnackbarRed(Lbl.forKey("infoSelectCustomerFirst"));
            return;
        }
        GetAdvancePaymentsForCustomer get = new GetAdvancePaymentsForCustomer(customerId.toString());
        get.asyncWithHandler(event -> {
            // An empty response leaves the current items. Otherwise advances are matched by
            // transaction number, and an already selected advance with no number excludes nothing.
            if (get.getValue() != null && get.getValue().getAdvancePayments() != null) {
                replaceAllItems(get.getValue().getAdvancePayments().stream()
                        .filter(ap -> alreadySelected.stream().noneMatch(s -> s.getTransactionNumber() != null
                                && s.getTransactionNumber().equals(ap.getTransactionNumber())))
                        .toList());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void use(AdvancePaymentDto advancePayment) {
        BigDecimal used = BigDecimal.ZERO;
        for (AdvancePaymentPerTaxDto perTax : advancePayment.getPerTaxes()) {
            // The util reads the part's used amount as what is available, and this line overwrites
            // it with what the bill uses, so the advance handed on carries the reduced figures.
            // Example: parts of 50.00 at 22 % and 20.00 at 9.5 %, against a bill with 30.00 gross
            // at 22 % only, give 30.00 and 0.00, so the advance uses 30.00 with net 30.00 × 100 /
            // 122 = 24.59.
            perTax.setUsedAmount(AdvancePaymentUtil.getNeededGrossValue(perTax, neededVats));
            // Runs after the gross was written back; the cap comes out the same because the new
            // value already does not exceed the billed gross.
            perTax.setUsedNetAmount(AdvancePaymentUtil.getNeededNetValue(perTax, neededVats));
            used = used.add(perTax.getUsedAmount());
        }
        // Zero means no part's rate appears on the bill or nothing of the advance is available, so
        // nothing reaches the listener.
        if (used.compareTo(BigDecimal.ZERO) <= 0) {
            Components.showSnackbarRed(Lbl.forKey("infoAdvancePaymentNotApplicable"));
            return;
        }
        advancePayment.setUsedAmount(used);
        if (getActionListener() != null) {
            getActionListener().added(advancePayment);
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("addAdvancePaymentUC");
    }
}
