/*
 * A bill row for a free text line: a wrapping text area with a remove button. setBillItemHolder
 * binds the row to a holder and shows its text. When the text area loses focus with changed text,
 * the text is written into the holder's free text and the listener is told without repricing. The
 * remove button only tells the listener. The lists of units and VATs are ignored.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows.freetextrow;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextArea;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.BillItemHolder;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows.ItemEditedListener;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows.TransactionRowItem;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.model.pos.MerskaEnotaDto;
import solutions.lunalabs.hermes.model.pos.ProductVatDto;

/**
 * A free text line of the bill; the text is taken over when the user leaves the field.
 */
public class FreeTextRow extends HBox implements TransactionRowItem {

    private final JFXTextArea content = new JFXTextArea();
    private final JFXButton remove = Components.buttonRemove();
    private BillItemHolder billItemHolder;

    public FreeTextRow(ItemEditedListener listener) {
        getStyleClass().add("bill-free-text-row");
        setSpacing(6);
        setAlignment(Pos.CENTER_LEFT);
        // Two rows are shown by default, and long text wraps instead of scrolling sideways.
        content.setPrefRowCount(2);
        content.setWrapText(true);
        // The text area takes all the width the remove button leaves over.
        HBox.setHgrow(content, Priority.ALWAYS);
        content.focusedProperty().addListener((obs, wasFocused, focused) -> {
            // The text is committed only when focus leaves the area, a holder with free text is
            // bound, and the text differs from the stored content. Tabbing through unchanged text
            // therefore fires nothing.
            if (!focused && billItemHolder != null && billItemHolder.getFreeText() != null
                    && !content.getText().equals(billItemHolder.getFreeText().getContent())) {
                billItemHolder.getFreeText().setContent(content.getText());
                listener.editedWithoutPriceRecalculation();
            }
        });
        // Removal is left to the listener; the row does not remove itself.
        remove.setOnAction(event -> listener.removeClicked());
        getChildren().addAll(content, remove);
    }

    @Override
    public BillItemHolder getBillItemHolder() {
        return billItemHolder;
    }

    public void setBillItemHolder(BillItemHolder billItemHolder) {
        this.billItemHolder = billItemHolder;
        // A newly bound holder's text is shown at once.
        repopulateFields();
    }

    @Override
    public void repopulateFields() {
        // A holder without free text leaves the text area as it is.
        if (billItemHolder != null && billItemHolder.getFreeText() != null) {
            content.setText(billItemHolder.getFreeText().getContent());
        }
    }

    /**
     * A free text line has no unit or VAT, so the lists given to it here and below are ignored.
     */
    @Override
    public void setAvailableUnitsOfMeasure(List<MerskaEnotaDto> unitsOfMeasure) {
    }

    @Override
    public void setAvailableVats(List<ProductVatDto> vats) {
    }
}
