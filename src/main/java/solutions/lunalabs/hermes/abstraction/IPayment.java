/*
 * Identifiable payment that exposes its payment type, its amount and whether it was paid in cash.
 */
package solutions.lunalabs.hermes.abstraction;

import java.math.BigDecimal;

import solutions.lunalabs.hermes.model.Identifiable;

public interface IPayment extends Identifiable {
    IPaymentType getPaymenttype();

    BigDecimal getAmount();

    Boolean getCashPayment();
}
