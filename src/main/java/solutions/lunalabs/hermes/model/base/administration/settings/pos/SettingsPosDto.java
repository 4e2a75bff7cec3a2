/*
 * Point-of-sale settings: boxed Boolean flags, so each may be null, for bills and invoices, plus
 * the default InvoiceType and reverse-charge VAT text.
 */
package solutions.lunalabs.hermes.model.base.administration.settings.pos;

import lombok.Data;

import solutions.lunalabs.hermes.enums.InvoiceType;

@Data
public class SettingsPosDto {
    private Boolean sumQty;
    private Boolean showIfCustomerIsMember;
    private Boolean showCustomersOnBillDefault;
    private Boolean showOrdererOnInvoiceDefault;
    private Boolean showManagerOnInvoiceDefault;
    private Boolean showPaymentTypeOnBillDefault;
    private InvoiceType defaultInvoiceType;
    private String vatReverseChargeText;
}
