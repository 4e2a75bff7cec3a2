package solutions.lunalabs.blagajna.base.blagajna.blagajna.racun;

import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.abstraction.IReorder;
import solutions.lunalabs.hermes.model.pos.DocumentClauseDto;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.model.pos.TransactionFreeTextDto;
import solutions.lunalabs.hermes.model.pos.TransactionItemDto;

/**
 * One row of a bill: either an item line (transactionItem, with the product it was made from) or
 * a free text. Rows are told apart by identity.
 */
@Getter
@Setter
public class BillItemHolder implements IReorder {

    private ProductDto product;
    private TransactionItemDto transactionItem;
    private TransactionFreeTextDto freeText;
    private List<DocumentClauseDto> clauseDtos;
    /**
     * Set while a contract price holds, so member prices and pricing policies leave the line alone.
     */
    private boolean ignorePriceChange;
    private boolean showReversVatColumn;
    private UUID reorderGuid = UUID.randomUUID();

    public boolean getIgnorePriceChange() {
        return ignorePriceChange;
    }

    @Override
    public Integer getPosition() {
        if (transactionItem != null) {
            return transactionItem.getPosition();
        }
        return freeText != null ? freeText.getPosition() : null;
    }

    @Override
    public void setPosition(Integer position) {
        if (transactionItem != null) {
            transactionItem.setPosition(position);
        } else if (freeText != null) {
            freeText.setPosition(position);
        }
    }

    @Override
    public String getItemName() {
        if (transactionItem != null) {
            return transactionItem.getItemName();
        }
        return freeText != null ? freeText.getContent() : "";
    }
}
