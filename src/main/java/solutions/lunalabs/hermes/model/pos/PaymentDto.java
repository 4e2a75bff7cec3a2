/*
 * Mutable payment record built with Lombok; toBuilder() copies an existing instance into a builder
 * so that single fields can be changed.
 */
package solutions.lunalabs.hermes.model.pos;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import solutions.lunalabs.hermes.model.employee.BankAccountDto;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class PaymentDto {
    private PaymentTypeDto paymenttype;
    private BigDecimal amount;
    /**
     * Boxed Booleans, so each of these flags may be null as well as true or false.
     */
    private Boolean cashPayment;
    private Boolean sepaDBPayment;
    private Boolean changeLogging;
    private String provider;
    private Long time;
    private BankAccountDto bankAccount;
}
