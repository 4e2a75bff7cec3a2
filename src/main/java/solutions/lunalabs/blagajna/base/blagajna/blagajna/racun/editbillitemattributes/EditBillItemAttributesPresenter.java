/*
 * A popup form for one bill line's attributes. setHolder copies the line's values into the inputs.
 * editClicked checks the form, reads both numbers, and only if both can be read writes all five
 * values back to the same TransactionItemDto. It then closes the popup and calls the event
 * listener. Nothing here recomputes the line's derived prices; only the entered values are
 * written.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.editbillitemattributes;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.BillItemHolder;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.EventListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.pos.TransactionItemDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * Edits the attributes of one bill line: its name, unit, net price, discount and reverse VAT. The
 * event listener is told after the values were written to the line.
 */
public class EditBillItemAttributesPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalTextInput itemName;
    @FXML
    private HorizontalTextInput unitOfMeasure;
    @FXML
    private HorizontalTextInput netPrice;
    @FXML
    private HorizontalTextInput discount;
    @FXML
    private HorizontalCheckboxDtoInput reverseVat;

    /**
     * Must be set through setHolder before editClicked runs. The holder must have a transaction
     * item, because both methods read it without a null check.
     */
    private BillItemHolder holder;
    private EventListener eventListener;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(itemName);
    }

    public void setHolder(BillItemHolder holder) {
        this.holder = holder;
        TransactionItemDto item = holder.getTransactionItem();
        itemName.setText(item.getItemName());
        unitOfMeasure.setText(item.getUnitOfMeasure());
        // The net price and discount are shown with two decimals.
        netPrice.setText(DecimalUtil.formatBigDecimal(item.getNetPrice(), 2));
        discount.setText(DecimalUtil.formatBigDecimal(item.getDiscount(), 2));
        // A reverse VAT flag that is null shows as unticked.
        reverseVat.setSelected(BooleanUtils.isTrue(item.getReverseVat()));
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // If the base class's field validation fails, nothing is written and the popup stays open.
        if (!validateFields(this)) {
            return;
        }
        BigDecimal price = DecimalUtil.getBigDecimalNoThrow(netPrice.getText());
        BigDecimal discountValue = DecimalUtil.getBigDecimalNoThrow(discount.getText());
        // Both numbers are checked before any field is written, so an unreadable price or discount
        // leaves the line untouched instead of half edited.
        if (price == null || discountValue == null) {
            Components.showSnackbarRed(Lbl.forKey("infoEnterValidNumber"));
            return;
        }
        TransactionItemDto item = holder.getTransactionItem();
        item.setItemName(itemName.getText());
        item.setUnitOfMeasure(unitOfMeasure.getText());
        item.setNetPrice(price);
        item.setDiscount(discountValue);
        // All values go straight into the holder's item, which the caller also holds, so no copy
        // is passed back.
        item.setReverseVat(reverseVat.isSelected());
        // The popup is closed before the listener runs, so the listener sees the values already
        // written and the dialog gone.
        closeView();
        // The event listener is optional; without one, the line is still changed.
        if (eventListener != null) {
            eventListener.handle();
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editBillItemUC");
    }
}
