/*
 * One payment line inside a revision; unlike PaymentDto, it carries an iban string instead of a
 * BankAccountDto.
 */
package solutions.lunalabs.hermes.model.pos;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class PaymentRevisionItemDto {
    private PaymentTypeDto paymenttype;
    private BigDecimal amount;
    private Boolean cashPayment;
    private String provider;
    private String iban;
    private Long time;
}
