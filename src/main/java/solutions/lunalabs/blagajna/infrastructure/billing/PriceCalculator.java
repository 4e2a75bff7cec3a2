package solutions.lunalabs.blagajna.infrastructure.billing;

import java.math.BigDecimal;
import java.math.RoundingMode;

import solutions.lunalabs.hermes.model.pos.TransactionItemDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;

/**
 * Works out the prices of one bill line from its quantity, net unit price, discount percent and
 * VAT percent. Missing values count as zero, a missing quantity as one.
 */
public class PriceCalculator {

    private static final BigDecimal HUNDRED = new BigDecimal("100");

    /**
     * Sets the line's discountSummary, the net discount of one unit (net price × discount / 100),
     * and its fullPrice, the gross total of the line: quantity × (net price − discount) plus VAT.
     * A reverse-VAT line carries no VAT, so its full price stays net. Example: 2 × 10.00 with 10 %
     * discount and 22 % VAT gives a discount of 1.00 per unit and a full price of 21.96.
     */
    public static void calculatePrices(TransactionItemDto item) {
        BigDecimal quantity = item.getQuantity() != null ? item.getQuantity() : BigDecimal.ONE;
        BigDecimal netPrice = item.getNetPrice() != null ? item.getNetPrice() : BigDecimal.ZERO;
        BigDecimal discount = item.getDiscount() != null ? item.getDiscount() : BigDecimal.ZERO;
        BigDecimal vat = item.getVat() != null && !BooleanUtils.isTrue(item.getReverseVat()) ? item.getVat() : BigDecimal.ZERO;

        BigDecimal discountPerUnit = netPrice.multiply(discount).divide(HUNDRED, 4, RoundingMode.HALF_UP);
        BigDecimal netTotal = quantity.multiply(netPrice.subtract(discountPerUnit));
        BigDecimal vatAmount = netTotal.multiply(vat).divide(HUNDRED, 4, RoundingMode.HALF_UP);

        item.setDiscountSummary(discountPerUnit);
        item.setFullPrice(netTotal.add(vatAmount).setScale(2, RoundingMode.HALF_UP));
    }
}
