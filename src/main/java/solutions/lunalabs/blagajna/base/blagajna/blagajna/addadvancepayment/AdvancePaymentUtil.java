package solutions.lunalabs.blagajna.base.blagajna.blagajna.addadvancepayment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import solutions.lunalabs.hermes.model.pos.AdvancePaymentPerTaxDto;
import solutions.lunalabs.hermes.utils.Ddv;

public class AdvancePaymentUtil {

    private static final BigDecimal HUNDRED = new BigDecimal("100");

    private AdvancePaymentUtil() {
    }

    /**
     * The gross part of the advance (at its tax rate) that this bill can use: the advance's amount,
     * but no more than the bill still charges at that rate, and never below zero. Example: an
     * advance of 50.00 at 22 % on a bill with 30.00 gross at 22 % uses 30.00.
     */
    public static BigDecimal getNeededGrossValue(AdvancePaymentPerTaxDto perTax, List<Ddv> ddvs) {
        BigDecimal available = perTax.getUsedAmount() != null ? perTax.getUsedAmount() : BigDecimal.ZERO;
        BigDecimal billed = ddvs.stream()
                .filter(ddv -> ddv.getRate() != null && perTax.getTaxRate() != null && ddv.getRate().compareTo(perTax.getTaxRate()) == 0)
                .map(Ddv::getBrutoSum)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        return available.min(billed).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The needed gross value without its tax: gross × 100 / (100 + rate).
     */
    public static BigDecimal getNeededNetValue(AdvancePaymentPerTaxDto perTax, List<Ddv> ddvs) {
        BigDecimal rate = perTax.getTaxRate() != null ? perTax.getTaxRate() : BigDecimal.ZERO;
        return getNeededGrossValue(perTax, ddvs).multiply(HUNDRED).divide(HUNDRED.add(rate), 2, RoundingMode.HALF_UP);
    }
}
