package solutions.lunalabs.hermes.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import solutions.lunalabs.hermes.model.pos.TransactionItemDto;

public class BusinessUtilWithInterface {

    private static final BigDecimal HUNDRED = new BigDecimal("100");

    /**
     * Gross sums per VAT rate, in order of first appearance. An item's gross is quantity times
     * its discounted net unit price plus VAT, rounded half-up to 2 decimals. Rates are matched
     * with compareTo, so 22.0 and 22.00 are one rate.
     */
    public static List<Ddv> extractDdv(List<TransactionItemDto> items) {
        List<Ddv> ddvs = new ArrayList<>();
        for (TransactionItemDto item : items) {
            BigDecimal rate = item.getVat() != null ? item.getVat() : BigDecimal.ZERO;
            BigDecimal net = nonNull(item.getQuantity()).multiply(nonNull(item.getDiscountSummary()));
            BigDecimal gross = net.add(net.multiply(rate).divide(HUNDRED, 4, RoundingMode.HALF_UP))
                    .setScale(2, RoundingMode.HALF_UP);
            Ddv ddv = ddvs.stream().filter(d -> d.getRate().compareTo(rate) == 0).findFirst().orElse(null);
            if (ddv == null) {
                ddvs.add(new Ddv(rate, gross));
            } else {
                ddv.setBrutoSum(ddv.getBrutoSum().add(gross));
            }
        }
        return ddvs;
    }

    private static BigDecimal nonNull(BigDecimal value) {
        return value != null ? value : BigDecimal.ZERO;
    }
}
