package solutions.lunalabs.blagajna.base.blagajna.blagajna.racun;

import solutions.lunalabs.blagajna.infrastructure.billing.PriceCalculator;
import solutions.lunalabs.hermes.enums.PriceTypeInfo;
import solutions.lunalabs.hermes.model.pos.TransactionItemDto;

public class RacunUtil {

    private RacunUtil() {
    }

    /**
     * After the line's attributes were edited by hand: the line keeps its price through later
     * repricing (priceChanged, origin EDITED) and its derived prices are worked out again.
     */
    public static void updateTransactionItemValues(BillItemHolder holder) {
        TransactionItemDto item = holder.getTransactionItem();
        if (item == null) {
            return;
        }
        item.setPriceChanged(true);
        item.setFullPriceOrigin(PriceTypeInfo.EDITED);
        PriceCalculator.calculatePrices(item);
    }
}
