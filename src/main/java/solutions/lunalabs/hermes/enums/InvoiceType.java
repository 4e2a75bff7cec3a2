/*
 * Invoice choice; SettingsPosDto keeps one as its default invoice type.
 */
package solutions.lunalabs.hermes.enums;

public enum InvoiceType {
    PDF_INVOICE,
    NO_INVOICE
}
