/*
 * Configurable payment type with boxed flags, a provider string and an optional bank account;
 * equality also compares BaseDtoModel's fields.
 */
package solutions.lunalabs.hermes.model.pos;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.employee.BankAccountDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class PaymentTypeDto extends BaseDtoModel {
    private String name;
    private Boolean active;
    private Boolean cashPayment;
    private Boolean changeLogging;
    private String provider;
    /**
     * Named sepaDd here, while the matching flag on PaymentDto is sepaDBPayment.
     */
    private Boolean sepaDd;
    private BankAccountDto bankAccount;
}
