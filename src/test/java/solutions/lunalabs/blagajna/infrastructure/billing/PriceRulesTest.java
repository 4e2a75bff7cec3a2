/*
 * Checks price rules without any view. PriceCalculator fills a line's discount and full price from
 * quantity, net price, discount percent and VAT. AdvancePaymentUtil caps the part of an advance
 * used on a bill at what the bill charges at the advance's tax rate.
 */
package solutions.lunalabs.blagajna.infrastructure.billing;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.addadvancepayment.AdvancePaymentUtil;
import solutions.lunalabs.hermes.model.pos.AdvancePaymentPerTaxDto;
import solutions.lunalabs.hermes.model.pos.TransactionItemDto;
import solutions.lunalabs.hermes.utils.Ddv;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The price, VAT, discount and advance-payment rules the bills rest on.
 */
class PriceRulesTest {

    @Test
    void lineTotalIsQuantityTimesDiscountedNetPricePlusVat() {
        // 2 × (10.00 − 10%) = 18.00 net, plus 22% VAT gives 21.96; the discount summary 1.0000 is
        // 10% of the 10.00 unit price.
        TransactionItemDto item = item("2", "10.00", "10", "22", false);
        PriceCalculator.calculatePrices(item);
        assertEquals(new BigDecimal("1.0000"), item.getDiscountSummary());
        assertEquals(new BigDecimal("21.96"), item.getFullPrice());
    }

    @Test
    void reverseVatLineStaysNet() {
        // With reverse VAT the 22% is not added: 3 × 5.00 = 15.00.
        TransactionItemDto item = item("3", "5.00", "0", "22", true);
        PriceCalculator.calculatePrices(item);
        assertEquals(new BigDecimal("15.00"), item.getFullPrice());
    }

    @Test
    void advanceIsUsedUpToWhatTheBillChargesAtItsRate() {
        AdvancePaymentPerTaxDto perTax = new AdvancePaymentPerTaxDto();
        perTax.setTaxRate(new BigDecimal("22"));
        perTax.setUsedAmount(new BigDecimal("50.00"));
        List<Ddv> bill = List.of(new Ddv(new BigDecimal("22.00"), new BigDecimal("30.50")), new Ddv(new BigDecimal("9.5"), new BigDecimal("100")));
        // The advance's 50.00 at 22% is capped at the 30.50 the bill charges at that rate, and
        // 30.50 / 1.22 = 25.00 net; at 5%, a rate absent from the bill, nothing is used.
        assertEquals(new BigDecimal("30.50"), AdvancePaymentUtil.getNeededGrossValue(perTax, bill));
        assertEquals(new BigDecimal("25.00"), AdvancePaymentUtil.getNeededNetValue(perTax, bill));
        perTax.setTaxRate(new BigDecimal("5"));
        assertEquals(new BigDecimal("0.00"), AdvancePaymentUtil.getNeededGrossValue(perTax, bill));
    }

    private static TransactionItemDto item(String quantity, String netPrice, String discount, String vat, boolean reverseVat) {
        TransactionItemDto item = new TransactionItemDto();
        item.setQuantity(new BigDecimal(quantity));
        item.setNetPrice(new BigDecimal(netPrice));
        item.setDiscount(new BigDecimal(discount));
        item.setVat(new BigDecimal(vat));
        item.setReverseVat(reverseVat);
        return item;
    }
}
