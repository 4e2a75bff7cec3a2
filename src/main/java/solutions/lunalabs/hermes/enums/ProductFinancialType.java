/*
 * Financial type of a product; SERVICE is the only declared constant.
 */
package solutions.lunalabs.hermes.enums;

public enum ProductFinancialType {
    SERVICE
}
