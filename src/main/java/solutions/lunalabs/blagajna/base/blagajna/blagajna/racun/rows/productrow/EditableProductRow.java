/*
 * Builds one editable bill line and keeps it in step with a BillItemHolder's TransactionItemDto.
 * The constructor lays out the controls, then wires each one to write into the item and call the
 * listener. Quantity, net price, discount, VAT and reverse VAT call edited so the bill is
 * repriced; name and unit call editedWithoutPriceRecalculation. Text fields commit through
 * commitOn or commitNumber, while the combos and checkbox commit through their value listeners.
 * repopulateFields writes the item back into every control with the populating flag set, which
 * makes those listeners ignore the changes it causes.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows.productrow;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXTextField;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.BillItemHolder;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows.ItemEditedListener;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows.TransactionRowItem;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.enums.PriceTypeInfo;
import solutions.lunalabs.hermes.model.pos.MerskaEnotaDto;
import solutions.lunalabs.hermes.model.pos.ProductVatDto;
import solutions.lunalabs.hermes.model.pos.TransactionItemDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * An item line of the bill: position, name, quantity, unit, net price, discount %, VAT, reverse
 * VAT (when the bill shows that column) and the line's gross total. A value is taken over when the
 * user presses Enter in the field or leaves it.
 */
public class EditableProductRow extends HBox implements TransactionRowItem {

    private final ItemEditedListener listener;
    private final Label position = new Label();
    private final JFXTextField name = new JFXTextField();
    private final JFXTextField quantity = new JFXTextField();
    private final JFXComboBox<String> unit = new JFXComboBox<>();
    private final JFXTextField netPrice = new JFXTextField();
    private final JFXTextField discount = new JFXTextField();
    private final JFXComboBox<ProductVatDto> vat = new JFXComboBox<>();
    private final JFXCheckBox reverseVat = new JFXCheckBox();
    private final Label fullPrice = new Label();
    private final Label pricingInfo = new Label();
    private final JFXButton options = new JFXButton("...");
    private final JFXButton remove = Components.buttonRemove();
    private BillItemHolder billItemHolder;
    /**
     * True only while repopulateFields or a list replacement is setting controls from code. The
     * unit, VAT and reverse VAT listeners skip their work while it is set. The text fields need no
     * such check, because setText fires neither Enter nor a focus change.
     */
    private boolean populating;

    public EditableProductRow(ItemEditedListener listener, List<MerskaEnotaDto> unitsOfMeasure, List<ProductVatDto> vats) {
        this.listener = listener;
        getStyleClass().add("bill-row");
        setSpacing(4);
        setAlignment(Pos.BASELINE_LEFT);
        position.setMinWidth(20);
        name.getStyleClass().add("item-name");
        quantity.getStyleClass().add("item-quantity");
        netPrice.getStyleClass().add("item-net-price");
        discount.getStyleClass().add("item-discount");
        vat.getStyleClass().add("item-vat");
        fullPrice.getStyleClass().add("item-full-price");
        options.getStyleClass().add("item-options");
        name.setPrefWidth(220);
        quantity.setPrefWidth(60);
        unit.setPrefWidth(60);
        // The unit combo is editable, so a unit not in the list can be typed and becomes the
        // combo's value.
        unit.setEditable(true);
        netPrice.setPrefWidth(65);
        discount.setPrefWidth(60);
        vat.setPrefWidth(110);
        reverseVat.setMinWidth(60);
        fullPrice.setMinWidth(65);
        // The fields keep their widths (those of the bill header's columns); the name takes the
        // room left over, with a line's pricing-policy note under it.
        for (Region field : List.of(quantity, unit, netPrice, discount, vat)) {
            // Setting the minimum width to the preferred width keeps these fields from shrinking
            // when the row gets narrow; only the name column gives up room.
            field.setMinWidth(Region.USE_PREF_SIZE);
        }
        pricingInfo.getStyleClass().add("item-pricing-info");
        pricingInfo.setWrapText(true);
        // The pricing note takes layout space only while it has text, so an empty note leaves no
        // gap under the name.
        pricingInfo.managedProperty().bind(pricingInfo.textProperty().isNotEmpty());
        VBox nameAndPricingInfo = new VBox(name, pricingInfo);
        HBox.setHgrow(nameAndPricingInfo, Priority.ALWAYS);
        // Shows each VAT option as its rate with two decimals and a "%" sign. Options are picked
        // from the list rather than parsed from text, and fromString returns null.
        vat.setConverter(new StringConverter<>() {
            @Override
            public String toString(ProductVatDto dto) {
                return dto == null ? "" : DecimalUtil.formatBigDecimal(dto.getVat(), 2) + " %";
            }

            @Override
            public ProductVatDto fromString(String text) {
                return null;
            }
        });
        // No holder is bound yet, so the repopulateFields called inside these two setters returns
        // at once.
        setAvailableUnitsOfMeasure(unitsOfMeasure);
        setAvailableVats(vats);

        // If the name is unchanged, nothing is called, so pressing Enter and then leaving the
        // field fires at most once.
        commitOn(name, text -> {
            if (text.equals(item().getItemName())) {
                return;
            }
            item().setItemName(text);
            listener.editedWithoutPriceRecalculation();
        });
        commitNumber(quantity, () -> item().getQuantity(), value -> {
            item().setQuantity(value);
            listener.edited();
        });
        // A hand-typed net price is marked the same way RacunUtil.updateTransactionItemValues
        // marks a line, with priceChanged set and the origin EDITED.
        commitNumber(netPrice, () -> item().getNetPrice(), value -> {
            item().setNetPrice(value);
            item().setPriceChanged(true);
            item().setFullPriceOrigin(PriceTypeInfo.EDITED);
            listener.edited();
        });
        // A discount edit sets only the origin to EDITED and leaves priceChanged as it was.
        commitNumber(discount, () -> item().getDiscount(), value -> {
            item().setDiscount(value);
            item().setFullPriceOrigin(PriceTypeInfo.EDITED);
            listener.edited();
        });
        unit.valueProperty().addListener((obs, oldValue, value) -> {
            if (!populating && item() != null) {
                item().setUnitOfMeasure(value);
                listener.editedWithoutPriceRecalculation();
            }
        });
        vat.valueProperty().addListener((obs, oldValue, value) -> {
            // A null value, which repopulateFields sets when no option matches, is ignored.
            // Otherwise both the rate and its rate type are copied into the item.
            if (!populating && item() != null && value != null) {
                item().setVat(value.getVat());
                item().setVatRate(value.getVatRateType());
                listener.edited();
            }
        });
        reverseVat.selectedProperty().addListener((obs, oldValue, value) -> {
            if (!populating && item() != null) {
                item().setReverseVat(value);
                listener.edited();
            }
        });
        options.setOnAction(event -> listener.optionsClicked());
        remove.setOnAction(event -> listener.removeClicked());
        // The reverse VAT box is not added here. repopulateFields inserts it when the line needs
        // it.
        getChildren().addAll(position, nameAndPricingInfo, quantity, unit, netPrice, discount, vat, fullPrice, options, remove);
    }

    @Override
    public BillItemHolder getBillItemHolder() {
        return billItemHolder;
    }

    public void setBillItemHolder(BillItemHolder billItemHolder) {
        this.billItemHolder = billItemHolder;
        repopulateFields();
    }

    /**
     * Hides the button that opens the line's attributes (the quotation has none).
     */
    public void removeOptions() {
        // Removing an absent child does nothing, so calling this twice is harmless.
        getChildren().remove(options);
    }

    @Override
    public void repopulateFields() {
        TransactionItemDto item = item();
        if (item == null) {
            return;
        }
        // The flag stays set through every setter below and is cleared only at the end, so none of
        // these writes echo back into the item or the listener.
        populating = true;
        position.setText(item.getPosition() != null ? item.getPosition() + "." : "");
        name.setText(item.getItemName());
        quantity.setText(format(item.getQuantity()));
        unit.setValue(item.getUnitOfMeasure());
        netPrice.setText(format(item.getNetPrice()));
        discount.setText(format(item.getDiscount()));
        // Options are matched with compareTo, so a stored 9.5 matches an option of 9.50, which
        // equals would reject because of the different scale. If nothing matches or the item has
        // no VAT, the selection is cleared.
        vat.setValue(vat.getItems().stream()
                .filter(v -> v.getVat() != null && item.getVat() != null && v.getVat().compareTo(item.getVat()) == 0)
                .findFirst().orElse(null));
        fullPrice.setText(format(item.getFullPrice()));
        pricingInfo.setText(item.getAppliedPricingPolicyInfo() != null ? item.getAppliedPricingPolicyInfo() : "");
        reverseVat.setSelected(BooleanUtils.isTrue(item.getReverseVat()));
        // The column appears when the holder asks for it or when this line itself has reverse VAT.
        // For example, if the holder flag is false but the item's reverse VAT is true, the box is
        // shown.
        boolean showReverseVat = billItemHolder.isShowReversVatColumn() || BooleanUtils.isTrue(item.getReverseVat());
        if (showReverseVat && !getChildren().contains(reverseVat)) {
            // The box is inserted just before the total, that is, between VAT and the line total.
            getChildren().add(getChildren().indexOf(fullPrice), reverseVat);
        } else if (!showReverseVat) {
            getChildren().remove(reverseVat);
        }
        populating = false;
    }

    @Override
    public void setAvailableUnitsOfMeasure(List<MerskaEnotaDto> unitsOfMeasure) {
        populating = true;
        // The combo holds the units' names as plain text. The flag keeps the value change caused
        // by replacing the list from being written to the item; the repopulate after it restores
        // the item's unit.
        unit.getItems().setAll(unitsOfMeasure.stream().map(MerskaEnotaDto::getMerskaEnota).toList());
        populating = false;
        repopulateFields();
    }

    @Override
    public void setAvailableVats(List<ProductVatDto> vats) {
        populating = true;
        // This works the same way for the VAT options: the list is swapped silently, then the
        // item's rate is selected again.
        vat.getItems().setAll(vats);
        populating = false;
        repopulateFields();
    }

    private TransactionItemDto item() {
        return billItemHolder != null ? billItemHolder.getTransactionItem() : null;
    }

    private static String format(BigDecimal value) {
        // A null value is shown as an empty field rather than as text.
        return value != null ? DecimalUtil.formatBigDecimal(value, 2) : "";
    }

    private void commitOn(TextField field, Consumer<String> commit) {
        // Enter commits with no holder check, while a focus loss commits only while an item is
        // bound. Both can fire for one edit, and the unchanged-value checks in the commit lambdas
        // stop the second one.
        field.setOnAction(event -> commit.accept(field.getText()));
        field.focusedProperty().addListener((obs, wasFocused, focused) -> {
            if (!focused && item() != null) {
                commit.accept(field.getText());
            }
        });
    }

    /**
     * A number that cannot be read is refused with a message and the stored value shown again; an
     * unchanged number changes nothing.
     */
    private void commitNumber(TextField field, Supplier<BigDecimal> stored, Consumer<BigDecimal> commit) {
        commitOn(field, text -> {
            BigDecimal value = DecimalUtil.getBigDecimalNoThrow(text);
            // repopulateFields resets every control, not just this one, to the stored values.
            if (value == null) {
                Components.showSnackbarRed(Lbl.forKey("infoEnterValidNumber"));
                repopulateFields();
            } else if (stored.get() == null
                    || (value.compareTo(stored.get()) != 0 && !text.equals(format(stored.get())))) {
                commit.accept(value);
            }
        });
    }
}
