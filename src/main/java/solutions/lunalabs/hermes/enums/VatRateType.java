/*
 * VAT rate kind; NOT_TAXED is its only declared constant.
 */
package solutions.lunalabs.hermes.enums;

public enum VatRateType {
    NOT_TAXED
}
