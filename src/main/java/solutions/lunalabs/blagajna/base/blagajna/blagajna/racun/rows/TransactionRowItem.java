package solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows;

import java.util.List;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.BillItemHolder;
import solutions.lunalabs.hermes.model.pos.MerskaEnotaDto;
import solutions.lunalabs.hermes.model.pos.ProductVatDto;

/**
 * A row of the bill's item list.
 */
public interface TransactionRowItem {

    BillItemHolder getBillItemHolder();

    /**
     * Shows the holder's current values again.
     */
    void repopulateFields();

    void setAvailableUnitsOfMeasure(List<MerskaEnotaDto> unitsOfMeasure);

    void setAvailableVats(List<ProductVatDto> vats);
}
